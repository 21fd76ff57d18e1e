package me.norvedor.tunnelcat.utils;

import android.os.Build;

import com.google.firebase.a.d_2;
import com.google.firebase.a.f_2;

import me.norvedor.tunnelcat.data.model.DeviceInfo;

public class DeviceRegistry {
    private d_2 rootRef = f_2.a().b();
    private d_2 usersRef = f_2.a().a("users");
    private d_2 devicesRef = f_2.a().a("devices");

    public void uploadDeviceInfo(String user_id) {
        DeviceInfo td = new DeviceInfo(
                user_id,
                Build.MODEL,
                Build.BRAND,
                Build.MANUFACTURER,
                Build.VERSION.RELEASE);
        devicesRef.a(td);
    }
}
