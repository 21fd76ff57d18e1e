// Stand-in for the VPN engine (de.blinkt.openvpn); only the members the app calls.
package de.blinkt.openvpn;

import de.blinkt.openvpn.core.Connection;
import java.util.UUID;

public class VpnProfile {
    public String h;
    public Connection[] ac = new Connection[0];
    private final UUID uuid = UUID.randomUUID();

    public VpnProfile(String name) { h = name; }

    public UUID b() { return uuid; }

    @Override public String toString() { return h; }
}
