/*
 * Shows a yes/no dialog over an otherwise empty activity. Yes stops the helper processes through
 * LaunchVPN and then the OpenVPN connection. Every way out of the dialog (yes, no or cancel)
 * finishes the activity, so it never stays on screen without its dialog.
 */
package me.norvedor.tunnelcat.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;

import de.blinkt.openvpn.core.VPNLaunchHelper;

import me.norvedor.tunnelcat.R;

/**
 * Asks to confirm the disconnect; yes stops the VPN and its helpers.
 */
public class DisconnectActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new AlertDialog.Builder(this)
                .setMessage(R.string.disconnect_question)
                .setPositiveButton(R.string.yes, (d, w) -> {
                    LaunchVPN.stopHelpers();
                    VPNLaunchHelper.stopOpenVpn(this);
                    finish();
                })
                .setNegativeButton(R.string.no, (d, w) -> finish())
                .setOnCancelListener(d -> finish())
                .show();
    }
}
