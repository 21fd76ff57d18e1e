// Stand-in for the VPN engine (de.blinkt.openvpn); only the members the app calls.
package de.blinkt.openvpn.core;

/** PRNG fixes. */
public class PRNGFixes {
    /** Deliberately a no-op: the stand-in has no PRNG to patch. */
    public static void apply() { }
}
