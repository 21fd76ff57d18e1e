/*
 * Tests whether an EditText currently holds no text.
 */
package me.norvedor.tunnelcat.utils;

import android.widget.EditText;

public class TextFieldUtils {

    public static boolean isEmpty(EditText editText) {
        return editText.getText().toString().isEmpty();
    }
}
