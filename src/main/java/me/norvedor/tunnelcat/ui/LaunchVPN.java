package me.norvedor.tunnelcat.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.VpnService;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import app.text.StringTable;

import de.blinkt.openvpn.VpnProfile;
import de.blinkt.openvpn.api.ExternalAppDatabase;
import de.blinkt.openvpn.core.Preferences;
import de.blinkt.openvpn.core.ProfileManager;
import de.blinkt.openvpn.core.VPNLaunchHelper;
import de.blinkt.openvpn.core.VpnStatus;

import me.norvedor.tunnelcat.core.VpnSettingsManager;
import me.norvedor.tunnelcat.process.SdkProcess;
import me.norvedor.tunnelcat.process.SocksProcess;
import me.norvedor.tunnelcat.process.TunnelProcess;
import me.norvedor.tunnelcat.utils.ShellExecutor;

public class LaunchVPN extends Activity {
    public static final String EXTRA_PROFILE_UUID = StringTable.decodeString(183);
    public static final String EXTRA_PROFILE_NAME = StringTable.decodeString(184);
    public static final String EXTRA_SERVER_NAME = StringTable.decodeString(185);
    private VpnProfile vpnProfile;
    private boolean vpnNotified = false;

    protected void handleLaunchIntent() {
        Intent intent = getIntent();
        String uuid = null;
        String data = null;
        String action = intent.getAction();

        if ((StringTable.decodeString(175).equals(action))) {
            SharedPreferences prefString = Preferences.getDefaultSharedPreferences(this);
            if (prefString.getBoolean(StringTable.decodeString(176), true)) VpnStatus.clearLog();
            uuid = intent.getStringExtra(StringTable.decodeString(177));
            data = intent.getStringExtra(StringTable.decodeString(178));

            VpnProfile profile = ProfileManager.get(this, uuid);

            if (data != null && profile == null) {
                /* Fall back to the profile manager lookup; only permitted callers may go on */
                ProfileManager profileManager = ProfileManager.getInstance(this);
                profile = profileManager.getProfileByName(data);

                ExternalAppDatabase checker = new ExternalAppDatabase(this);
                if (!checker.checkRemoteActionPermission(this, getCallingPackage())) {
                    finish();
                    return;
                }
            }
            if (profile == null) {
                finish();
            } else {
                vpnProfile = profile;
                prepareVpn();
            }
        }
    }

    void prepareVpn() {
        try {
            Intent intent = VpnService.prepare(this);

            SharedPreferences prefString = Preferences.getDefaultSharedPreferences(this);
            boolean sendVpnPermissionNotification = prefString.getBoolean(StringTable.decodeString(179), false);
            boolean vpnPermChecked = prefString.getBoolean(StringTable.decodeString(180), false);

            int ret = 1;
            if (vpnPermChecked) {
                ret = ShellExecutor.runSuCommand(StringTable.decodeString(181));
                if (ret == 0) vpnNotified = true;
            }

            if (sendVpnPermissionNotification && !vpnNotified) {
                ShellExecutor.runSuCommand(StringTable.decodeString(182));
            }

            if (intent != null) {
                try {
                    startActivityForResult(intent, 70);
                } catch (ActivityNotFoundException ane) {
                    Toast.makeText(this, StringTable.decodeString(400), Toast.LENGTH_LONG).show();
                    finish();
                }
            } else {
                onActivityResult(70, Activity.RESULT_OK, null);
            }
        } catch (Exception e) {
            // ignored
        }
    }

    @Override
    protected void onActivityResult(int request, int result, Intent data) {
        super.onActivityResult(request, result, data);

        if (request == 70) {
            if (result == Activity.RESULT_OK) {
                ProfileManager.setConnectedVpnProfile(this, vpnProfile);
                startHelpers();
                VPNLaunchHelper.startOpenVpn(vpnProfile, getBaseContext());
            } else if (result != Activity.RESULT_CANCELED) {
                return;
            }
            finish();
        }
    }

    /* The helper processes of the chosen tunnel type run while the VPN runs */
    private static final List<Process> helpers = new ArrayList<>();

    private void startHelpers() {
        stopHelpers();
        switch (VpnSettingsManager.builtTunnelType) {
            case 1: case 2: case 3:
                TunnelProcess.getInstance(this).start();
                helpers.add(TunnelProcess.getInstance(this));
                break;
            case 4:
                SocksProcess.getInstance(this).start();
                helpers.add(SocksProcess.getInstance(this));
                break;
            case 5:
                SdkProcess.getInstance(this).start();
                helpers.add(SdkProcess.getInstance(this));
                break;
        }
    }

    static void stopHelpers() {
        for (Process helper : helpers) helper.destroy();
        helpers.clear();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleLaunchIntent();
    }
}
