// Stand-in for the VPN engine (de.blinkt.openvpn); only the members the app calls.
package de.blinkt.openvpn.core;

import android.content.Context;
import de.blinkt.openvpn.VpnProfile;
import java.util.LinkedHashMap;
import java.util.Map;

/** Profile manager; profiles are kept in memory only. */
public class s {
    private static final s instance = new s();
    private final Map<String, VpnProfile> profiles = new LinkedHashMap<>();

    public static s a(Context context) { return instance; }

    public static void b(Context context, VpnProfile profile) {
        synchronized (instance) { instance.profiles.put(profile.b().toString(), profile); }
    }

    public static VpnProfile a(Context context, String uuid) {
        if (uuid == null) return null;
        synchronized (instance) { return instance.profiles.get(uuid); }
    }

    public synchronized VpnProfile a(String name) {
        for (VpnProfile p : profiles.values()) if (p.h != null && p.h.equals(name)) return p;
        return null;
    }

    public static void d(Context context, VpnProfile profile) {
        if (context != null && profile != null)
            r.a(context).edit().putString("lastConnectedProfile", profile.b().toString()).apply();
    }

}
