// Stand-in for ExFilePicker's picker screen (ru.bartwell.exfilepicker.ui.ExFilePickerActivity): a plain file list.
package ru.bartwell.exfilepicker.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import ru.bartwell.exfilepicker.data.ExFilePickerResult;

/**
 * Lists only plain files directly in external storage, sorted by name and filtered by extension
 * ignoring case; tapping one returns it, and leaving returns RESULT_CANCELED. Unlike this stub,
 * the real picker browses folders.
 */
public class ExFilePickerActivity extends Activity {
    public static final String EXTRA_EXTENSIONS = "ru.bartwell.exfilepicker.EXTENSIONS";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final File dir = Environment.getExternalStorageDirectory();
        String[] exts = getIntent().getStringArrayExtra(EXTRA_EXTENSIONS);
        final List<String> names = new ArrayList<>();
        File[] files = dir == null ? null : dir.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isFile() && allowed(f.getName(), exts)) names.add(f.getName());
            }
        }
        Collections.sort(names);
        setResult(RESULT_CANCELED);
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener((parent, view, position, id) -> {
            setResult(RESULT_OK, ExFilePickerResult.toIntent(new Intent(),
                    dir.getAbsolutePath() + "/", Collections.singletonList(names.get(position))));
            finish();
        });
        setContentView(list);
    }

    private static boolean allowed(String name, String[] exts) {
        if (exts == null || exts.length == 0) return true;
        String lower = name.toLowerCase(Locale.ROOT);
        for (String e : exts) {
            if (e == null || e.isEmpty()) continue;
            String ext = e.startsWith(".") ? e.substring(1) : e;
            if (lower.endsWith("." + ext.toLowerCase(Locale.ROOT))) return true;
        }
        return false;
    }
}
