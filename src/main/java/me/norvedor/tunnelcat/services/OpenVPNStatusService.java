/*
 * Bound service that relays VPN status events to remote clients. While an instance exists, it
 * listens to VpnStatus for log lines, state changes, byte counts and the connected profile. Each
 * event becomes a Message on one static handler, which delivers it to every registered
 * IStatusCallbacks. Clients register through the static binder, which first replays the last state
 * and then returns a pipe carrying the log history. The callback list, last status and handler are
 * static and outlive any single instance; onCreate and onDestroy attach and detach the current
 * one.
 */
package me.norvedor.tunnelcat.services;

import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.util.Pair;

import app.text.StringTable;

import de.blinkt.openvpn.core.ConnectionStatus;
import de.blinkt.openvpn.core.LogItem;
import de.blinkt.openvpn.core.TrafficHistory;
import de.blinkt.openvpn.core.IServiceStatus;
import de.blinkt.openvpn.core.IStatusCallbacks;
import de.blinkt.openvpn.core.PasswordCache;
import de.blinkt.openvpn.core.VpnStatus;

import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;

/**
 * Bound service that relays log, state and traffic updates from VpnStatus to remote IStatusCallbacks.
 */
public class OpenVPNStatusService extends Service implements VpnStatus.LogListener,VpnStatus.ByteCountListener,VpnStatus.StateListener {
    /**
     * Most recent state seen by updateState, kept so that a newly registered client gets the
     * current state at once; it stays null until the first state change.
     */
    static StatusUpdate lastStatus;

    static RemoteCallbackList<IStatusCallbacks> callbacks = new RemoteCallbackList<>();

    private static final IServiceStatus.Stub binder = new IServiceStatus.Stub() {
        @Override
        public ParcelFileDescriptor registerStatusCallback(IStatusCallbacks cb) throws RemoteException {
            // The log buffer is captured here, before register; entries logged after registration
            // reach the client as newLogItem calls rather than through the pipe.
            final LogItem[] logItems = VpnStatus.getlogbuffer();

            if (lastStatus != null)
                sendStatusUpdate(cb, lastStatus);

            callbacks.register(cb);
            try {
                // fds[0] is returned to the client as the read end; the writer thread owns fds[1]
                // and closes it when done, which the reader sees as end of stream.
                final ParcelFileDescriptor[] fds = ParcelFileDescriptor.createPipe();
                new Thread(StringTable.decodeString(608)) {
                    public void run() {
                        DataOutputStream os = new DataOutputStream(new ParcelFileDescriptor.AutoCloseOutputStream(fds[1]));

                        // Wait for the ready flag before streaming the log items
                        try {
                            // Checked once: if VpnStatus.readFileLog is already true, no wait happens. An interrupt
                            // is logged and streaming goes ahead anyway.
                            synchronized (VpnStatus.readFileLock) {
                                if (!VpnStatus.readFileLog) {
                                    VpnStatus.readFileLock.wait();
                                }
                            }
                        } catch (InterruptedException e) {
                            VpnStatus.logException(e);
                        }
                        try (os) {
                            for (LogItem logItem : logItems) {
                                byte[] buf = logItem.getMarshaledBytes();
                                // Each record is framed as a two-byte length followed by the
                                // marshaled bytes; for example, a 300-byte item writes 0x012C and
                                // then its 300 bytes.
                                os.writeShort(buf.length);
                                os.write(buf);
                            }

                            // End marker of the log stream
                            os.writeShort(Short.MAX_VALUE);
                            os.close();

                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                    }
                }.start();
                return fds[0];
            } catch (IOException e) {
                e.printStackTrace();
                // On API 15 and above, the failure reaches the caller as a RemoteException
                // carrying the IOException message; on older versions the client gets null instead
                // of a descriptor.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
                    throw new RemoteException(e.getMessage());
                else
                    return null;
            }

        }

        @Override
        public String getLastConnectedVPN() {
            return VpnStatus.getLastConnectedVPNProfile();
        }

        @Override
        public void setCachedPassword(String uuid, int type, String password) {
            PasswordCache.setCachedPassword(uuid, type, password);
        }

        @Override
        public TrafficHistory getTrafficHistory() {
            return VpnStatus.trafficHistory;
        }

        @Override
        public void unregisterStatusCallback(IStatusCallbacks cb) {
            callbacks.unregister(cb);
        }
    };

    @Override
    public void updateByteCount(long in, long out, long diffIn, long diffOut) {
        // The running totals in and out are boxed into a Pair; the per-interval diffs are dropped,
        // so clients only receive cumulative counts.
        handler.obtainMessage(102, Pair.create(in, out)).sendToTarget();
    }


    @Override
    public void newLog(LogItem logItem) {
        // Each listener posts to the handler, so callbacks run one at a time on the handler's
        // thread. Codes: 100 log item, 101 status, 102 traffic, 103 connected profile.
        handler.obtainMessage(100, logItem).sendToTarget();
    }

    @Override
    public void updateState(String state, String msg, int localizedResId, ConnectionStatus level) {
        // Stored before posting, so a client that registers before this message is delivered still
        // receives the state through the replay in registerStatusCallback.
        lastStatus = new StatusUpdate(state, msg, localizedResId, level);
        handler.obtainMessage(101, lastStatus).sendToTarget();
    }

    @Override
    public void setConnectedVPN(String uuid) {
        handler.obtainMessage(103, uuid).sendToTarget();
    }

    /**
     * A single handler for the process; the no-argument Handler constructor binds it to the Looper
     * of whichever thread initializes this class.
     */
    private static final StatusHandler handler = new StatusHandler();



    private static class StatusHandler extends Handler {
        /**
         * Weak, so the static handler does not keep a destroyed service alive; handleMessage drops
         * messages before any service is set or once the referent has been collected.
         */
        WeakReference<OpenVPNStatusService> serviceRef = null;

        private void setService(OpenVPNStatusService s) {
            serviceRef = new WeakReference<>(s);
        }

        @Override
        public void handleMessage(Message msg) {
            if (serviceRef == null || serviceRef.get() == null)
                return;
            OpenVPNStatusService service = serviceRef.get();

            // beginBroadcast takes a snapshot of the registered callbacks and must be paired with
            // the finishBroadcast below, even when N is 0; calling beginBroadcast again before
            // that finish throws.
            final int N = callbacks.beginBroadcast();
            for (int i = 0; i < N; i++) {
                // A RemoteException from one client, such as one whose process has died, is caught
                // per item, so the remaining clients still get the message.
                try {
                    IStatusCallbacks cb = callbacks.getBroadcastItem(i);
                    switch (msg.what) {
                        case 101:
                            StatusUpdate up = (StatusUpdate) msg.obj;
                            sendStatusUpdate(cb, up);
                            break;

                        case 100:
                            cb.newLogItem((LogItem) msg.obj);
                            break;
                        case 102:
                            Pair<Long,Long> inout = (Pair)msg.obj;
                            cb.updateByteCount(inout.first, inout.second);
                            break;
                        case 103:
                            cb.connectedVPN((String) msg.obj);
                            break;
                    }
                } catch (RemoteException e) {
                    // Ignore callbacks that fail
                }
            }
            callbacks.finishBroadcast();
        }
    }

    /**
     * Value holder for one state change; resId is the localized string resource id, passed to
     * clients unchanged.
     */
    static class StatusUpdate {
        public String state;
        public String logMessage;
        public ConnectionStatus level;
        int resId;

        StatusUpdate(String state, String logMessage, int resid, ConnectionStatus level) {
            this.state = state;
            this.resId = resid;
            this.logMessage = logMessage;
            this.level = level;
        }

    }

    private static void sendStatusUpdate(IStatusCallbacks cb, StatusUpdate lastStatus) throws RemoteException {
        cb.updateStateString(lastStatus.state, lastStatus.logMessage, lastStatus.resId, lastStatus.level);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Subscribes to all three VpnStatus listener types; onDestroy removes the same three.
        VpnStatus.addByteCountListener(this);
        VpnStatus.addLogListener(this);
        VpnStatus.addStateListener(this);
        // Points the static handler at this instance; until this runs, posted messages are
        // discarded.
        handler.setService(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        VpnStatus.removeByteCountListener(this);
        VpnStatus.removeLogListener(this);
        VpnStatus.removeStateListener(this);
        // kill unregisters every callback and disables the list; a new list takes the clients of
        // a service created later.
        callbacks.kill();
        callbacks = new RemoteCallbackList<>();
    }
}
