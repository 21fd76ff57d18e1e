// Stand-in for the VPN engine (de.blinkt.openvpn); only the members the app calls.
package de.blinkt.openvpn.core;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Status hub: state, log and byte-count updates go out to the registered listeners. */
public class VpnStatus {
    public interface LogListener { void newLog(LogItem item); }
    public interface ByteCountListener { void updateByteCount(long in, long out, long diffIn, long diffOut); }
    public interface StateListener {
        void updateState(String state, String msg, int resId, ConnectionStatus level);
        void setConnectedVPN(String uuid);
    }

    /** Log ready flag: set true once by markLogReady(), which also wakes waiters on readFileLock. */
    public static boolean readFileLog = false;
    public static final Object readFileLock = new Object();
    public static TrafficHistory trafficHistory = new TrafficHistory();

    private static final List<LogListener> logListeners = new CopyOnWriteArrayList<>();
    private static final List<ByteCountListener> byteListeners = new CopyOnWriteArrayList<>();
    private static final List<StateListener> stateListeners = new CopyOnWriteArrayList<>();
    private static final List<LogItem> log = new ArrayList<>();
    private static volatile boolean active;
    private static String lastState = "NOPROCESS", lastMsg = "", lastConnectedProfile = "";
    private static int lastResId;
    private static ConnectionStatus lastLevel = ConnectionStatus.LEVEL_NOTCONNECTED;
    private static long lastIn, lastOut;

    public static void addByteCountListener(ByteCountListener l) { byteListeners.add(l); }
    public static void addLogListener(LogListener l) { logListeners.add(l); }
    public static synchronized void addStateListener(StateListener l) {
        stateListeners.add(l);
        l.updateState(lastState, lastMsg, lastResId, lastLevel);
    }
    public static void removeByteCountListener(ByteCountListener l) { byteListeners.remove(l); }
    public static void removeLogListener(LogListener l) { logListeners.remove(l); }
    public static void removeStateListener(StateListener l) { stateListeners.remove(l); }

    /** Whether the VPN is active. */
    public static boolean isVPNActive() { return active; }
    /** Marks the VPN active or inactive. */
    public static void setVpnActive(boolean isActive) { active = isActive; }
    /** Last state name. */
    public static synchronized String getLastState() { return lastState; }

    /** UUID of the profile last connected, "" before the first. */
    public static synchronized String getLastConnectedVPNProfile() { return lastConnectedProfile; }
    /** Records the connected profile and tells every state listener. */
    public static void setConnectedVPNProfile(String uuid) {
        synchronized (VpnStatus.class) { lastConnectedProfile = uuid; }
        for (StateListener l : stateListeners) l.setConnectedVPN(uuid);
    }

    public static LogItem[] getlogbuffer() {
        synchronized (log) { return log.toArray(new LogItem[0]); }
    }
    public static void clearLog() {
        synchronized (log) { log.clear(); }
    }

    /** Marks the log ready: sets readFileLog and notifies everyone waiting on readFileLock. */
    public static void markLogReady() {
        synchronized (readFileLock) { readFileLog = true; readFileLock.notifyAll(); }
    }

    /** Adds a log line and tells every log listener. */
    public static void newLogItem(LogItem item) {
        synchronized (log) {
            log.add(item);
            if (log.size() > 1000) log.remove(0);
        }
        for (LogListener l : logListeners) l.newLog(item);
    }
    public static void logInfo(String message) { newLogItem(new LogItem(message)); }
    public static void logException(Exception e) { logException(null, e); }
    public static void logException(String context, Exception e) {
        newLogItem(new LogItem(6, (context == null ? "" : context + ": ") + e));
    }

    /** Updates the state and tells every state listener. */
    public static void updateStateString(String state, String msg, int resId, ConnectionStatus level) {
        synchronized (VpnStatus.class) { lastState = state; lastMsg = msg; lastResId = resId; lastLevel = level; }
        for (StateListener l : stateListeners) l.updateState(state, msg, resId, level);
    }

    /** Updates the running byte totals: stored in trafficHistory, then told to every byte-count listener. */
    public static void updateByteCount(long in, long out) {
        long diffIn, diffOut;
        synchronized (VpnStatus.class) { diffIn = in - lastIn; diffOut = out - lastOut; lastIn = in; lastOut = out; }
        trafficHistory.add(System.currentTimeMillis(), in, out);
        for (ByteCountListener l : byteListeners) l.updateByteCount(in, out, diffIn, diffOut);
    }
}
