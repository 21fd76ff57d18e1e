// Stand-in for the support library ActionBar, mapped onto the Android framework ActionBar.
package android.support.v7.app;

/**
 * Concrete wrapper here; the library's ActionBar is abstract.
 */
public class ActionBar {
    private final android.app.ActionBar bar;

    public ActionBar(android.app.ActionBar bar) {
        this.bar = bar;
    }

    public void setDisplayShowTitleEnabled(boolean show) {
        bar.setDisplayShowTitleEnabled(show);
    }

    public void setDisplayShowHomeEnabled(boolean show) {
        bar.setDisplayShowHomeEnabled(show);
    }

    public void setDisplayHomeAsUpEnabled(boolean show) {
        bar.setDisplayHomeAsUpEnabled(show);
    }

    public void setTitle(CharSequence title) {
        bar.setTitle(title);
    }
}
