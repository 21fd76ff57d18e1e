// Stand-in for the ExFilePicker library entry point (ru.bartwell.exfilepicker.ExFilePicker).
package ru.bartwell.exfilepicker;

import android.app.Activity;
import android.content.Intent;

import ru.bartwell.exfilepicker.ui.ExFilePickerActivity;

public class ExFilePicker {
    private boolean onlyOne;
    private String[] extensions;
    private boolean optB, optC, optD;

    /** Allow picking one item only. */
    public void a(boolean canChooseOnlyOne) { onlyOne = canChooseOnlyOne; }

    /** Allowed file extensions. */
    public void a(String[] exts) { extensions = exts; }

    /** Other picker options (kept, passed along). */
    public void b(boolean v) { optB = v; }
    public void c(boolean v) { optC = v; }
    public void d(boolean v) { optD = v; }

    /** Starts the picker activity for result. */
    public void a(Activity activity, int requestCode) {
        Intent i = new Intent(activity, ExFilePickerActivity.class);
        i.putExtra(ExFilePickerActivity.EXTRA_ONLY_ONE, onlyOne);
        i.putExtra(ExFilePickerActivity.EXTRA_EXTENSIONS, extensions);
        i.putExtra("ru.bartwell.exfilepicker.OPT_B", optB);
        i.putExtra("ru.bartwell.exfilepicker.OPT_C", optC);
        i.putExtra("ru.bartwell.exfilepicker.OPT_D", optD);
        activity.startActivityForResult(i, requestCode);
    }
}
