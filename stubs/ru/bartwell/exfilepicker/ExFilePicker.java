// Stand-in for the ExFilePicker library entry point (ru.bartwell.exfilepicker.ExFilePicker).
package ru.bartwell.exfilepicker;

import android.app.Activity;
import android.content.Intent;

import ru.bartwell.exfilepicker.ui.ExFilePickerActivity;

public class ExFilePicker {
    private String[] extensions;

    /** Allow picking one item only; the plain list always gives one. */
    public void setCanChooseOnlyOneItem(boolean canChooseOnlyOne) { }

    /** Allowed file extensions. */
    public void setShowOnlyExtensions(String... exts) { extensions = exts; }

    /** Other picker options; the plain list has none of them. */
    public void setNewFolderButtonDisabled(boolean disabled) { }
    public void setSortButtonDisabled(boolean disabled) { }
    public void setQuitButtonEnabled(boolean enabled) { }

    /** Starts the picker activity for result. */
    public void start(Activity activity, int requestCode) {
        Intent i = new Intent(activity, ExFilePickerActivity.class);
        i.putExtra(ExFilePickerActivity.EXTRA_EXTENSIONS, extensions);
        activity.startActivityForResult(i, requestCode);
    }
}
