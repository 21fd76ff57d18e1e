package me.norvedor.tunnelcat.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.widget.Toast;

import java.lang.reflect.Method;

public class TetheringManager {

    /**
     * A delete for a rule that is absent just exits nonzero, and that code is ignored, so this can
     * run in any state.
     */
    private static void removeTetheringRules() {
        ShellExecutor.runSuCommand("iptables -t nat -D POSTROUTING -s 192.168.43.0/24 -j MASQUERADE");
        ShellExecutor.runSuCommand("iptables -t nat -D POSTROUTING -s 192.168.42.0/24 -j MASQUERADE");

        ShellExecutor.runSuCommand("iptables -D FORWARD -j ACCEPT -i rndis0 -o tun0");
        ShellExecutor.runSuCommand("iptables -D FORWARD -j ACCEPT -i tun0 -o rndis0");

        ShellExecutor.runSuCommand("iptables -D FORWARD -j ACCEPT -i wlan0 -o tun0");
        ShellExecutor.runSuCommand("iptables -D FORWARD -j ACCEPT -i tun0 -o wlan0");
    }

    /**
     * isWifiApEnabled is not public API, so it is reached by reflection; any lookup or invocation
     * failure reports false.
     */
    @SuppressLint("PrivateApi")
    public static boolean isHotspotEnabled(Context context) {
        try {
            WifiManager manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            Method method = manager.getClass().getDeclaredMethod("isWifiApEnabled");
            method.setAccessible(true);
            return (Boolean) method.invoke(manager);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * The toast appears whether or not the su commands succeeded, since their exit codes are not
     * checked, and it must be called on a thread with a Looper.
     */
    public static void enableWifiTethering(Context context) {
        removeTetheringRules();
        ShellExecutor.runSuCommand("iptables -t nat -A POSTROUTING -s 192.168.43.0/24 -j MASQUERADE");
        ShellExecutor.runSuCommand("iptables -A FORWARD -j ACCEPT -i wlan0 -o tun0");
        ShellExecutor.runSuCommand("iptables -A FORWARD -j ACCEPT -i tun0 -o wlan0");
        Toast.makeText(context, "Wi-Fi tethering enabled!", Toast.LENGTH_SHORT).show();
    }

    public static void enableUsbTethering(Context context) {
        removeTetheringRules();
        ShellExecutor.runSuCommand("iptables -t nat -A POSTROUTING -s 192.168.42.0/24 -j MASQUERADE");
        ShellExecutor.runSuCommand("iptables -A FORWARD -j ACCEPT -i rndis0 -o tun0");
        ShellExecutor.runSuCommand("iptables -A FORWARD -j ACCEPT -i tun0 -o rndis0");
        Toast.makeText(context, "USB tethering enabled!", Toast.LENGTH_SHORT).show();
    }

    public static void enableWifiAndUsbTethering(Context context) {
        removeTetheringRules();
        ShellExecutor.runSuCommand("iptables -t nat -A POSTROUTING -s 192.168.43.0/24 -j MASQUERADE");
        ShellExecutor.runSuCommand("iptables -t nat -A POSTROUTING -s 192.168.42.0/24 -j MASQUERADE");
        ShellExecutor.runSuCommand("iptables -A FORWARD -j ACCEPT -i rndis0 -o tun0");
        ShellExecutor.runSuCommand("iptables -A FORWARD -j ACCEPT -i tun0 -o rndis0");
        ShellExecutor.runSuCommand("iptables -A FORWARD -j ACCEPT -i wlan0 -o tun0");
        ShellExecutor.runSuCommand("iptables -A FORWARD -j ACCEPT -i tun0 -o wlan0");
        Toast.makeText(context, "Wi-Fi and USB tethering enabled!", Toast.LENGTH_SHORT).show();
    }
}
