// Stand-in for the support library BottomNavigationMenuView, mapped onto the Android framework LinearLayout.
package android.support.design.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class BottomNavigationMenuView extends LinearLayout {
    public BottomNavigationMenuView(Context context) {
        this(context, null);
    }

    public BottomNavigationMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }
}
