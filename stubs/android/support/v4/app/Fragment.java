// Stand-in for the support library Fragment, mapped onto the Android framework Fragment.
package android.support.v4.app;

public class Fragment extends android.app.Fragment {
}
