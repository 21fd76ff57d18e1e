// Stand-in for the support library ContextCompat (obfuscated b), mapped onto the Android framework Context.
package android.support.v4.a;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class b_2 {
    public static Drawable a(Context context, int id) {
        return context.getDrawable(id);
    }
}
