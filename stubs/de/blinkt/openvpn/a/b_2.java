// Stand-in for the VPN engine (de.blinkt.openvpn); only the members the app calls.
package de.blinkt.openvpn.a;

import android.content.Context;
import de.blinkt.openvpn.core.r;
import java.util.Collections;
import java.util.Set;

/** External apps allowed to start profiles. */
public class b_2 {
    public b_2(Context context) { }

    public boolean a(Context context, String callingPackage) {
        if (callingPackage == null) return false;
        Set<String> allowed = r.a(context).getStringSet("allowed_apps", Collections.<String>emptySet());
        return allowed != null && allowed.contains(callingPackage);
    }
}
