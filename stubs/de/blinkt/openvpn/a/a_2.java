// Stand-in for the VPN engine (de.blinkt.openvpn); only the members the app calls.
package de.blinkt.openvpn.a;

import android.content.Context;
import android.content.RestrictionsManager;
import android.os.Bundle;

/** App restrictions (managed configuration). */
public class a_2 {
    private static a_2 instance;
    /** Restrictions read by the last b(Context); null when there is no managed config. */
    public Bundle restrictions;

    public static synchronized a_2 a(Context context) {
        if (instance == null) instance = new a_2();
        return instance;
    }

    public void b(Context context) {
        RestrictionsManager rm = (RestrictionsManager) context.getSystemService(Context.RESTRICTIONS_SERVICE);
        Bundle b = rm == null ? null : rm.getApplicationRestrictions();
        restrictions = b == null || b.isEmpty() ? null : b;
    }
}
