// Stand-in for the VPN engine (de.blinkt.openvpn); only the members the app calls.
package de.blinkt.openvpn.core;

import java.util.ArrayList;
import java.util.List;

public class TrafficHistory {
    public static final class Point {
        public final long time, in, out;
        Point(long time, long in, long out) { this.time = time; this.in = in; this.out = out; }
    }

    private final List<Point> points = new ArrayList<>();

    public synchronized void add(long time, long in, long out) {
        points.add(new Point(time, in, out));
        if (points.size() > 1000) points.remove(0);
    }
}
