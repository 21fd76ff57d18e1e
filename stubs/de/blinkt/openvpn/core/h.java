// Stand-in for the VPN engine (de.blinkt.openvpn); only the members the app calls.
package de.blinkt.openvpn.core;

import android.os.IInterface;
import android.os.RemoteException;

/** Status callback of a bound client. */
public interface h extends IInterface {
    void a(LogItem item) throws RemoteException;
    void a(String state, String msg, int resId, ConnectionStatus level) throws RemoteException;
    void a(long in, long out) throws RemoteException;
    void a(String message) throws RemoteException;
}
