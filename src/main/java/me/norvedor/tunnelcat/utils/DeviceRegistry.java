/*
 * Uploads the device's model, brand, manufacturer and OS release, tagged with a user id, to the
 * Firebase Realtime Database.
 */
package me.norvedor.tunnelcat.utils;

import android.os.Build;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import me.norvedor.tunnelcat.data.model.DeviceInfo;

public class DeviceRegistry {
    private DatabaseReference rootRef = FirebaseDatabase.getInstance().getReference();
    private DatabaseReference usersRef = FirebaseDatabase.getInstance().getReference("users");
    private DatabaseReference devicesRef = FirebaseDatabase.getInstance().getReference("devices");

    public void uploadDeviceInfo(String user_id) {
        DeviceInfo td = new DeviceInfo(
                user_id,
                Build.MODEL,
                Build.BRAND,
                Build.MANUFACTURER,
                Build.VERSION.RELEASE);
        // setValue writes the devices node itself rather than a child, so each upload replaces
        // whatever that node held.
        devicesRef.setValue(td);
    }
}
