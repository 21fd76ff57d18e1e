// Stand-in for the support library ActionBar, mapped onto the Android framework ActionBar.
package android.support.v7.app;

public class ActionBar {
    private final android.app.ActionBar bar;

    public ActionBar(android.app.ActionBar bar) {
        this.bar = bar;
    }

    public void c(boolean show) {
        bar.setDisplayShowTitleEnabled(show);
    }

    public void b(boolean show) {
        bar.setDisplayShowHomeEnabled(show);
    }

    public void a(boolean show) {
        bar.setDisplayHomeAsUpEnabled(show);
    }

    public void a(CharSequence title) {
        bar.setTitle(title);
    }
}
