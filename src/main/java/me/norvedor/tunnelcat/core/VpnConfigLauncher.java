/*
 * Turns raw OpenVPN config bytes into a VpnProfile stored as ProfileManager's temporary profile,
 * then starts LaunchVPN with that profile's UUID; importConfig should run first so launchVpn gets
 * a non-null profile.
 */
package me.norvedor.tunnelcat.core;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import app.text.StringTable;
import de.blinkt.openvpn.VpnProfile;
import de.blinkt.openvpn.core.ConfigParser;
import de.blinkt.openvpn.core.Connection;
import de.blinkt.openvpn.core.ProfileManager;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;

import me.norvedor.tunnelcat.ui.LaunchVPN;

public class VpnConfigLauncher {
    private static String TAG = VpnConfigLauncher.class.getName();

    /**
     * Any parse, convert or number error is logged and gives null.
     */
    static VpnProfile importConfig(Context context, byte[] config, String name) {
        ConfigParser cp = new ConfigParser();

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        try {
            InputStreamReader isr = new InputStreamReader(new ByteArrayInputStream(config));
         cp.parseConfig(isr);
            VpnProfile np = cp.convertProfile();
            np.mName = name;

            String proto = prefs.getString(StringTable.decodeString(401), StringTable.decodeString(402));
            assert proto != null;
            // The proxy preference is stored as text, so a non-numeric value throws
            // NumberFormatException and the import returns null; only 4 switches the first
            // connection to ORBOT.
            if (Integer.parseInt(proto) == 4) {
                np.mConnections[0].mProxyType = Connection.ProxyType.ORBOT;
            }

            // Stored as the temporary profile rather than added to the saved profile list.
            ProfileManager.setTemporaryProfile(context, np);

            return np;
        } catch (Exception e) {
            Log.e(TAG, e.toString(), e);
            return null;
        }
    }


    /**
     * A null profile throws here and is caught, so the user sees the toast from entry 400 instead
     * of a crash.
     */
    public static void launchVpn(Context context, VpnProfile profile) {
        Intent intent = new Intent(context.getApplicationContext(), LaunchVPN.class);

        try {
            intent.putExtra(StringTable.decodeString(398), profile.getUUID().toString());
            intent.setAction(StringTable.decodeString(399));
            context.startActivity(intent);

        } catch (Exception e) {
            Toast.makeText(context, StringTable.decodeString(400), Toast.LENGTH_LONG).show();
        }
    }
}
