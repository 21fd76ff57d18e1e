// Stand-in for the VPN engine (de.blinkt.openvpn); only the members the app calls.
package de.blinkt.openvpn.core;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;

/** Status service interface. */
public interface g extends IInterface {
    ParcelFileDescriptor a(h cb) throws RemoteException;
    String a() throws RemoteException;
    void a(String tag, int prio, String message) throws RemoteException;
    TrafficHistory b() throws RemoteException;
    void b(h cb) throws RemoteException;

    abstract class a_2 extends Binder implements g {
        @Override public IBinder asBinder() { return this; }
    }
}
