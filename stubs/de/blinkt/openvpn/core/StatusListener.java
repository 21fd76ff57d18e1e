// Stand-in for the VPN engine (de.blinkt.openvpn); only the members the app calls.
package de.blinkt.openvpn.core;

import android.content.Context;

/** Status listener set-up: logs every state change. */
public class StatusListener {
    public void init(Context context) {
        VpnStatus.addStateListener(new VpnStatus.StateListener() {
            @Override public void updateState(String state, String msg, int resId, ConnectionStatus level) {
                VpnStatus.logInfo("State: " + state + (msg == null || msg.isEmpty() ? "" : " " + msg));
            }
            @Override public void setConnectedVPN(String uuid) { }
        });
        VpnStatus.markLogReady();
    }
}
