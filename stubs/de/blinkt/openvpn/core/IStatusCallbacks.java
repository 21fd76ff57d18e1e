// Stand-in for the VPN engine (de.blinkt.openvpn); only the members the app calls.
package de.blinkt.openvpn.core;

import android.os.IInterface;
import android.os.RemoteException;

/** Status callback of a bound client. */
public interface IStatusCallbacks extends IInterface {
    void newLogItem(LogItem item) throws RemoteException;
    void updateStateString(String state, String msg, int resId, ConnectionStatus level) throws RemoteException;
    void updateByteCount(long in, long out) throws RemoteException;
    void connectedVPN(String uuid) throws RemoteException;
}
