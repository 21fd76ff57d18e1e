// Stand-in for the VPN engine (de.blinkt.openvpn); only the members the app calls.
package de.blinkt.openvpn.a;

import android.content.Context;

/** App restrictions (managed configuration). */
public class a_2 {
    private static a_2 instance;

    public static synchronized a_2 a(Context context) {
        if (instance == null) instance = new a_2();
        return instance;
    }

    /** Managed configuration: the app uses none of it, so nothing is read or kept. */
    public void b(Context context) { }
}
