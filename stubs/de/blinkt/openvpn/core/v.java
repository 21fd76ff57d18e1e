// Stand-in for the VPN engine (de.blinkt.openvpn); only the members the app calls.
package de.blinkt.openvpn.core;

import android.content.Context;
import de.blinkt.openvpn.VpnProfile;

/** Starts and stops the (simulated) connection; all reports are synchronous. */
public class v {
    public static void a(VpnProfile profile, Context context) {
        w.a(true);
        w.g();
        w.a("Connecting " + (profile == null ? "" : profile.h));
        ConnectionStatus noReply = ConnectionStatus.LEVEL_CONNECTING_NO_SERVER_REPLY_YET;
        ConnectionStatus replied = ConnectionStatus.LEVEL_CONNECTING_SERVER_REPLIED;
        w.a("VPN_GENERATE_CONFIG", "", 0, ConnectionStatus.LEVEL_START);
        w.a("RESOLVE", "", 0, noReply);
        w.a("TCP_CONNECT", "", 0, noReply);
        w.a("WAIT", "", 0, noReply);
        w.a("AUTH", "", 0, replied);
        w.a("GET_CONFIG", "", 0, replied);
        w.a("ASSIGN_IP", "", 0, replied);
        w.a("ADD_ROUTES", "", 0, replied);
        w.a("CONNECTED", "", 0, ConnectionStatus.LEVEL_CONNECTED);
    }

    public static void b(Context context) {
        w.a(false);
        w.a("NOPROCESS", "", 0, ConnectionStatus.LEVEL_NOTCONNECTED);
    }
}
