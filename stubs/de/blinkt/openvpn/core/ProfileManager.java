// Stand-in for the VPN engine (de.blinkt.openvpn); only the members the app calls.
package de.blinkt.openvpn.core;

import android.content.Context;
import de.blinkt.openvpn.VpnProfile;
import java.util.LinkedHashMap;
import java.util.Map;

/** Profile manager; profiles are kept in memory only. */
public class ProfileManager {
    private static final ProfileManager instance = new ProfileManager();
    private final Map<String, VpnProfile> profiles = new LinkedHashMap<>();

    public static ProfileManager getInstance(Context context) { return instance; }

    public static void setTemporaryProfile(Context context, VpnProfile profile) {
        // Each temporary profile is added and kept, whereas the real ProfileManager holds a single
        // temporary profile that the next call replaces.
        synchronized (instance) { instance.profiles.put(profile.getUUID().toString(), profile); }
    }

    public static VpnProfile get(Context context, String uuid) {
        if (uuid == null) return null;
        synchronized (instance) { return instance.profiles.get(uuid); }
    }

    public synchronized VpnProfile getProfileByName(String name) {
        for (VpnProfile p : profiles.values()) if (p.mName != null && p.mName.equals(name)) return p;
        return null;
    }

    public static void setConnectedVpnProfile(Context context, VpnProfile profile) {
        if (context != null && profile != null)
            Preferences.getDefaultSharedPreferences(context).edit().putString("lastConnectedProfile", profile.getUUID().toString()).apply();
    }

}
