// Stand-in for the support library BottomNavigationView, mapped onto the Android framework FrameLayout.
package android.support.design.widget;

import android.content.Context;
import android.support.design.internal.BottomNavigationMenuView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

public class BottomNavigationView extends FrameLayout {
    public interface OnNavigationItemSelectedListener {
        boolean onNavigationItemSelected(MenuItem item);
    }

    private final Menu menu;
    private final BottomNavigationMenuView menuView;
    private OnNavigationItemSelectedListener listener;

    public BottomNavigationView(Context context) {
        this(context, null);
    }

    public BottomNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        menu = new PopupMenu(context, this).getMenu();
        int menuRes = 0;
        if (attrs != null) {
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                // Only the menu attribute is read here; the library also applies item tint, text
                // colour and background attributes, which this stub ignores.
                if ("menu".equals(attrs.getAttributeName(i)))
                    menuRes = attrs.getAttributeResourceValue(i, 0);
            }
        }
        if (menuRes != 0)
            new MenuInflater(context).inflate(menuRes, menu);

        menuView = new BottomNavigationMenuView(context);
        addView(menuView, 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        int iconId = context.getResources().getIdentifier("icon", "id", context.getPackageName());
        // Any number of items is laid out here, whereas the library throws
        // IllegalArgumentException for a menu with more than five items.
        for (int i = 0; i < menu.size(); i++) {
            final MenuItem item = menu.getItem(i);
            LinearLayout itemView = new LinearLayout(context);
            itemView.setOrientation(LinearLayout.VERTICAL);
            itemView.setGravity(Gravity.CENTER);

            ImageView icon = new ImageView(context);
            icon.setId(iconId);
            icon.setImageDrawable(item.getIcon());
            itemView.addView(icon, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            TextView title = new TextView(context);
            title.setText(item.getTitle());
            title.setGravity(Gravity.CENTER);
            itemView.addView(title, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            itemView.setOnClickListener(v -> setSelectedItemId(item.getItemId()));
            menuView.addView(itemView, new LinearLayout.LayoutParams(
                    0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        }
        if (menu.size() > 0)
            markChecked(menu.getItem(0).getItemId());
    }

    public void setOnNavigationItemSelectedListener(OnNavigationItemSelectedListener listener) {
        this.listener = listener;
    }

    /** Calls the listener with the item and, unless it returns false, marks the item checked. */
    public void setSelectedItemId(int itemId) {
        MenuItem item = menu.findItem(itemId);
        if (item == null)
            return;
        if (listener == null || listener.onNavigationItemSelected(item))
            markChecked(itemId);
    }

    private void markChecked(int itemId) {
        for (int i = 0; i < menu.size(); i++) {
            boolean checked = menu.getItem(i).getItemId() == itemId;
            menu.getItem(i).setChecked(checked);
            if (i < menuView.getChildCount())
                menuView.getChildAt(i).setSelected(checked);
        }
    }
}
