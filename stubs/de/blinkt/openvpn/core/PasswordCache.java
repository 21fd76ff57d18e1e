// Stand-in for the VPN engine (de.blinkt.openvpn); only the members the app calls.
package de.blinkt.openvpn.core;

import java.util.HashMap;
import java.util.Map;

/** Passwords handed in for a profile, kept in memory by profile and password type. */
public class PasswordCache {
    private static final Map<String, String> passwords = new HashMap<>();

    public static synchronized void setCachedPassword(String uuid, int type, String password) {
        passwords.put(uuid + "/" + type, password);
    }
}
