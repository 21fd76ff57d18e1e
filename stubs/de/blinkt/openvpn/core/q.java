// Stand-in for the VPN engine (de.blinkt.openvpn); only the members the app calls.
package de.blinkt.openvpn.core;

public class q {
    public static void a(String tag, int prio, String message) {
        w.a(new LogItem(prio, tag + ": " + message));
    }
}
