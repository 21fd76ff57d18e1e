// Stand-in for the VPN engine (de.blinkt.openvpn); only the members the app calls.
package de.blinkt.openvpn.api;

import android.content.Context;

/** App restrictions (managed configuration). */
public class AppRestrictions {
    private static AppRestrictions instance;

    public static synchronized AppRestrictions getInstance(Context context) {
        if (instance == null) instance = new AppRestrictions();
        return instance;
    }

    /** Managed configuration: the app uses none of it, so nothing is read or kept. */
    public void checkRestrictions(Context context) { }
}
