// Stand-in for the VPN engine (de.blinkt.openvpn); only the members the app calls.
package de.blinkt.openvpn.core;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Status hub: state, log and byte-count updates go out to the registered listeners. */
public class w {
    public interface a_2 { void a(LogItem item); }
    public interface c { void a(long in, long out, long diffIn, long diffOut); }
    public interface d {
        void a(String state, String msg, int resId, ConnectionStatus level);
        void c(String message);
    }

    /** Log ready flag: set true once by g(), which also wakes waiters on b. */
    public static boolean a = false;
    public static final Object b = new Object();
    public static TrafficHistory c = new TrafficHistory();

    private static final List<a_2> logListeners = new CopyOnWriteArrayList<>();
    private static final List<c> byteListeners = new CopyOnWriteArrayList<>();
    private static final List<d> stateListeners = new CopyOnWriteArrayList<>();
    private static final List<LogItem> log = new ArrayList<>();
    private static volatile boolean active;
    private static String lastState = "NOPROCESS", lastMsg = "";
    private static int lastResId;
    private static ConnectionStatus lastLevel = ConnectionStatus.LEVEL_NOTCONNECTED;
    private static long lastIn, lastOut;

    public static void a(c l) { byteListeners.add(l); }
    public static void a(a_2 l) { logListeners.add(l); }
    public static synchronized void a(d l) {
        stateListeners.add(l);
        l.a(lastState, lastMsg, lastResId, lastLevel);
    }
    public static void b(c l) { byteListeners.remove(l); }
    public static void b(a_2 l) { logListeners.remove(l); }
    public static void b(d l) { stateListeners.remove(l); }

    /** Whether the VPN is active. */
    public static boolean a() { return active; }
    /** Marks the VPN active or inactive. */
    public static void a(boolean isActive) { active = isActive; }
    /** Last state name. */
    public static synchronized String e() { return lastState; }

    /** Last log message, "" when the log is empty. */
    public static String c() {
        synchronized (log) { return log.isEmpty() ? "" : log.get(log.size() - 1).toString(); }
    }
    public static LogItem[] f() {
        synchronized (log) { return log.toArray(new LogItem[0]); }
    }
    public static void d() {
        synchronized (log) { log.clear(); }
    }

    /** Marks the log ready: sets a and notifies everyone waiting on b. */
    public static void g() {
        synchronized (b) { a = true; b.notifyAll(); }
    }

    /** Adds a log line and tells every a_2 listener. */
    public static void a(LogItem item) {
        synchronized (log) {
            log.add(item);
            if (log.size() > 1000) log.remove(0);
        }
        for (a_2 l : logListeners) l.a(item);
    }
    public static void a(String message) { a(new LogItem(message)); }
    public static void a(Exception e) { a(null, e); }
    public static void a(String context, Exception e) {
        a(new LogItem(6, (context == null ? "" : context + ": ") + e));
    }

    /** Updates the state and tells every d listener. */
    public static void a(String state, String msg, int resId, ConnectionStatus level) {
        synchronized (w.class) { lastState = state; lastMsg = msg; lastResId = resId; lastLevel = level; }
        for (d l : stateListeners) l.a(state, msg, resId, level);
    }

    /** Updates the running byte totals: stored in c, then told to every c listener. */
    public static void a(long in, long out) {
        long diffIn, diffOut;
        synchronized (w.class) { diffIn = in - lastIn; diffOut = out - lastOut; lastIn = in; lastOut = out; }
        c.add(System.currentTimeMillis(), in, out);
        for (c l : byteListeners) l.a(in, out, diffIn, diffOut);
    }
}
