// Stand-in for the VPN engine (de.blinkt.openvpn); only the members the app calls.
package de.blinkt.openvpn;

import de.blinkt.openvpn.core.Connection;
import java.util.UUID;

public class VpnProfile {
    public String mName;
    public Connection[] mConnections = new Connection[0];
    private final UUID uuid = UUID.randomUUID();

    public VpnProfile(String name) { mName = name; }

    public UUID getUUID() { return uuid; }

    @Override public String toString() { return mName; }
}
