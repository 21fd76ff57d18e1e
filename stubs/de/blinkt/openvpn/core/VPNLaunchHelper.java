// Stand-in for the VPN engine (de.blinkt.openvpn); only the members the app calls.
package de.blinkt.openvpn.core;

import android.content.Context;
import de.blinkt.openvpn.VpnProfile;

/** Starts and stops the (simulated) connection; all reports are synchronous. */
public class VPNLaunchHelper {
    public static void startOpenVpn(VpnProfile profile, Context context) {
        VpnStatus.setVpnActive(true);
        VpnStatus.markLogReady();
        VpnStatus.logInfo("Connecting " + (profile == null ? "" : profile.mName));
        if (profile != null) VpnStatus.setConnectedVPNProfile(profile.getUUID().toString());
        ConnectionStatus noReply = ConnectionStatus.LEVEL_CONNECTING_NO_SERVER_REPLY_YET;
        ConnectionStatus replied = ConnectionStatus.LEVEL_CONNECTING_SERVER_REPLIED;
        // Nothing is launched and context is unused, while the real helper starts the VPN service,
        // whose own progress produces these states.
        VpnStatus.updateStateString("VPN_GENERATE_CONFIG", "", 0, ConnectionStatus.LEVEL_START);
        VpnStatus.updateStateString("RESOLVE", "", 0, noReply);
        VpnStatus.updateStateString("TCP_CONNECT", "", 0, noReply);
        VpnStatus.updateStateString("WAIT", "", 0, noReply);
        VpnStatus.updateStateString("AUTH", "", 0, replied);
        VpnStatus.updateStateString("GET_CONFIG", "", 0, replied);
        VpnStatus.updateStateString("ASSIGN_IP", "", 0, replied);
        VpnStatus.updateStateString("ADD_ROUTES", "", 0, replied);
        VpnStatus.updateStateString("CONNECTED", "", 0, ConnectionStatus.LEVEL_CONNECTED);
    }

    public static void stopOpenVpn(Context context) {
        VpnStatus.setVpnActive(false);
        VpnStatus.updateStateString("NOPROCESS", "", 0, ConnectionStatus.LEVEL_NOTCONNECTED);
    }
}
