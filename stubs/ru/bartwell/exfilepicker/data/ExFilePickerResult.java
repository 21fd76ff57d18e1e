// Stand-in for ExFilePicker's result (ru.bartwell.exfilepicker.data.ExFilePickerResult).
package ru.bartwell.exfilepicker.data;

import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class ExFilePickerResult {
    private static final String EXTRA_PATH = "ru.bartwell.exfilepicker.PATH";
    private static final String EXTRA_NAMES = "ru.bartwell.exfilepicker.NAMES";

    private final String path;
    private final List<String> names;

    public ExFilePickerResult(String path, List<String> names) {
        this.path = path.endsWith("/") ? path : path + "/";
        this.names = names;
    }

    /** Reads a result from an Intent; null for a null intent or one without a result. */
    public static ExFilePickerResult getFromIntent(Intent data) {
        if (data == null) return null;
        Bundle extras = data.getExtras();
        if (extras == null || !extras.containsKey(EXTRA_PATH)) return null;
        ArrayList<String> names = extras.getStringArrayList(EXTRA_NAMES);
        return new ExFilePickerResult(extras.getString(EXTRA_PATH, "/"),
                names == null ? new ArrayList<>() : names);
    }

    /** Puts a result (folder path and file names) into an Intent. */
    public static Intent toIntent(Intent intent, String path, List<String> names) {
        intent.putExtra(EXTRA_PATH, path);
        intent.putStringArrayListExtra(EXTRA_NAMES, new ArrayList<>(names));
        return intent;
    }

    /** Folder path, ending with '/'. */
    public String getPath() { return path; }

    /** Chosen file names. */
    public List<String> getNames() { return names; }

    /** Number of chosen files. */
    public int getCount() { return names.size(); }
}
