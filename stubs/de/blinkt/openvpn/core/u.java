// Stand-in for the VPN engine (de.blinkt.openvpn); only the members the app calls.
package de.blinkt.openvpn.core;

import android.content.Context;

/** Status listener set-up: logs every state change. */
public class u {
    public void a(Context context) {
        w.a(new w.d() {
            @Override public void a(String state, String msg, int resId, ConnectionStatus level) {
                w.a("State: " + state + (msg == null || msg.isEmpty() ? "" : " " + msg));
            }
            @Override public void c(String message) { }
        });
        w.g();
    }
}
