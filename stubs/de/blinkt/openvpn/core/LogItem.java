// Stand-in for the VPN engine (de.blinkt.openvpn); only the members the app calls.
package de.blinkt.openvpn.core;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class LogItem {
    public final String message;
    public final int level;
    public final long time;

    public LogItem(String message) { this(4, message); }
    public LogItem(int level, String message) { this(level, message, System.currentTimeMillis()); }
    public LogItem(int level, String message, long time) {
        this.level = level; this.message = message == null ? "" : message; this.time = time;
    }

    /** UTF-8 of the message, cut below 32767 bytes (that length marks the end of the log pipe). */
    public byte[] getMarshaledBytes() {
        byte[] b = message.getBytes(StandardCharsets.UTF_8);
        return b.length < 32767 ? b : Arrays.copyOf(b, 32766);
    }

    @Override public String toString() { return message; }
}
