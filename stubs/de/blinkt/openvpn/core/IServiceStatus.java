// Stand-in for the VPN engine (de.blinkt.openvpn); only the members the app calls.
package de.blinkt.openvpn.core;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;

/** Status service interface. */
public interface IServiceStatus extends IInterface {
    ParcelFileDescriptor registerStatusCallback(IStatusCallbacks cb) throws RemoteException;
    String getLastConnectedVPN() throws RemoteException;
    void setCachedPassword(String uuid, int type, String password) throws RemoteException;
    TrafficHistory getTrafficHistory() throws RemoteException;
    void unregisterStatusCallback(IStatusCallbacks cb) throws RemoteException;

    /**
     * Lacks the onTransact and asInterface of an AIDL-generated Stub, so binder calls are not
     * dispatched.
     */
    abstract class Stub extends Binder implements IServiceStatus {
        @Override public IBinder asBinder() { return this; }
    }
}
