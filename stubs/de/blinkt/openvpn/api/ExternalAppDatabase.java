// Stand-in for the VPN engine (de.blinkt.openvpn); only the members the app calls.
package de.blinkt.openvpn.api;

import android.content.Context;
import de.blinkt.openvpn.core.Preferences;
import java.util.Collections;
import java.util.Set;

/** External apps allowed to start profiles. */
public class ExternalAppDatabase {
    public ExternalAppDatabase(Context context) { }

    public boolean checkRemoteActionPermission(Context context, String callingPackage) {
        if (callingPackage == null) return false;
        Set<String> allowed = Preferences.getDefaultSharedPreferences(context).getStringSet("allowed_apps", Collections.<String>emptySet());
        return allowed != null && allowed.contains(callingPackage);
    }
}
