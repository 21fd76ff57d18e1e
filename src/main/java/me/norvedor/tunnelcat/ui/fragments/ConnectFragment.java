/*
 * Shows the selected server's profile and mirrors the VPN connection state in a status text, the
 * button background and a pulse animation. onCreateView binds the views, shows the server taken
 * from the host MainActivity's connection status and starts the pulse. onResume shows the server
 * again and registers this fragment with VpnStatus, and onPause unregisters it. Each updateState
 * callback posts updateStatus to the UI thread, which compares the last VpnStatus state against
 * fixed strings to choose colours and a pulse count. A click opens DisconnectActivity while a VPN
 * is active, and otherwise builds and launches a VPN profile from the selected server and
 * settings.
 */
package me.norvedor.tunnelcat.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.text.StringTable;

import de.blinkt.openvpn.core.ConnectionStatus;
import de.blinkt.openvpn.core.VpnStatus;

import me.norvedor.tunnelcat.R;
import me.norvedor.tunnelcat.core.VpnConfigLauncher;
import me.norvedor.tunnelcat.core.models.ConnectionSettings;
import me.norvedor.tunnelcat.core.models.Profile;
import me.norvedor.tunnelcat.ui.DisconnectActivity;
import me.norvedor.tunnelcat.ui.MainActivity;
import me.norvedor.tunnelcat.ui.layouts.PulseLayout;

/**
 * Fragment for handling all things connect
 */
public class ConnectFragment extends Fragment implements View.OnClickListener, VpnStatus.StateListener {
    /**
     * Class name used as the tag for the state-change log line.
     */
    private static final String LOG_TAG = ConnectFragment.class.getName();

    /**
     * The inflated view's context, which is cast to MainActivity everywhere in this class, so the
     * fragment works only inside a MainActivity host.
     */
    private Context context;
    private ImageView serverIconView;
    private TextView tunnelingView;
    private TextView serverNameView;
    private TextView serverProviderView;
    private TextView statusView;
    private RelativeLayout connectButton;
    private PulseLayout pulseLayout;

    /**
     * Holds the last state seen from VpnStatus.getLastState(), so a change gets logged once, not on every status
     * callback.
     */
    private String currentState = StringTable.decodeString(4);

    /*---------------- To be observed -------------------*/
    private void updateStatus() {
        // Verify connection state
        if (!currentState.equals(VpnStatus.getLastState())) {
            // Read again rather than reusing the value just compared, so the stored state matches
            // what VpnStatus.getLastState() returns now.
            currentState = VpnStatus.getLastState();

            // This logs once per change, because currentState is updated just above and the next
            // equal state skips this block.
            Log.d(LOG_TAG, StringTable.decodeString(7) + currentState);
        }

        // Handle states
        if (currentState.equals(StringTable.decodeString(8))) {
            // Green
            statusView.setText(getString(R.string.status_connected));
            statusView.setTextColor(getResources().getColor(R.color.colorGreen));
            connectButton.setBackground(ContextCompat.getDrawable(context, R.drawable.vector_circle_green));

            // The connected state is the only branch that stops the pulse. It returns before the
            // duration reset, so the duration stays as it was.
            if (pulseLayout.isStarted())
                pulseLayout.stop();

            return;
        }
        else if (currentState.equals(StringTable.decodeString(12))
                || currentState.equals(StringTable.decodeString(13))
                || currentState.equals(StringTable.decodeString(14))
                || currentState.equals(StringTable.decodeString(15))
                || currentState.equals(StringTable.decodeString(16))) {
            // Orange
            statusView.setText(getString(R.string.status_auth));
            statusView.setTextColor(getResources().getColor(R.color.colorOrange));
            pulseLayout.setColor(getResources().getColor(R.color.colorOrange));
            connectButton.setBackground(ContextCompat.getDrawable(context, R.drawable.vector_circle_orange));
            // The authentication states use 5 pulses. With no return here, control reaches the
            // setDuration(3000) at the end of the method.
            pulseLayout.setCount(5);
        }
        else if (currentState.equals(StringTable.decodeString(9))) {
            statusView.setTextColor(getResources().getColor(R.color.colorOrange));
            pulseLayout.setColor(getResources().getColor(R.color.colorOrange));
            connectButton.setBackground(ContextCompat.getDrawable(context, R.drawable.vector_circle_orange));
            statusView.setText(getString(R.string.status_preparing));
            // The preparing state uses 2 pulses and also falls through to the duration reset.
            pulseLayout.setCount(2);
        }
        else if (currentState.equals(StringTable.decodeString(17))
                || currentState.equals(StringTable.decodeString(18))) {
            statusView.setText(getString(R.string.status_connecting));
            statusView.setTextColor(getResources().getColor(R.color.colorOrange));
            pulseLayout.setColor(getResources().getColor(R.color.colorOrange));
            connectButton.setBackground(ContextCompat.getDrawable(context, R.drawable.vector_circle_orange));
            pulseLayout.setCount(4);
            // The connecting state uses 4 pulses and returns early, so the previous duration stays
            // in place.
            return;
        }
        else if (currentState.equals(StringTable.decodeString(11))) {
            // Red
            statusView.setText(getString(R.string.status_wait));
            statusView.setTextColor(getResources().getColor(R.color.colorRed));
            pulseLayout.setColor(getResources().getColor(R.color.colorRed));
            connectButton.setBackground(ContextCompat.getDrawable(context, R.drawable.vector_circle_red));
            // The waiting state uses 4 red pulses and then falls through to the duration reset.
            pulseLayout.setCount(4);
        }
        else if (currentState.equals(StringTable.decodeString(10))) {
            statusView.setText(getString(R.string.status_retry));
            statusView.setTextColor(getResources().getColor(R.color.colorRed));
            connectButton.setBackground(ContextCompat.getDrawable(context, R.drawable.vector_circle_red));
            // The retry state uses 3 red pulses and also falls through to the duration reset.
            pulseLayout.setCount(3);
            pulseLayout.setColor(getResources().getColor(R.color.colorRed));
        }
        else if (currentState.equals(StringTable.decodeString(19))) {
            statusView.setText(getString(R.string.status_auth_failed));
            statusView.setTextColor(getResources().getColor(R.color.colorRed));
            pulseLayout.setColor(getResources().getColor(R.color.colorRed));
            connectButton.setBackground(ContextCompat.getDrawable(context, R.drawable.vector_circle_red));
            // Authentication failure changes only the colours. The pulse count and duration keep
            // the values from the previous state.
            return;
        }
        else {
            // Blue
            statusView.setText(getString(R.string.status_disconnected));
            statusView.setTextColor(getResources().getColor(R.color.colorBlue));
            connectButton.setBackground(ContextCompat.getDrawable(context, R.drawable.vector_circle_blue));
            pulseLayout.setCount(1);
            pulseLayout.setColor(getResources().getColor(R.color.colorBlue));
            // Any state not matched above, including the initial value of currentState, ends up
            // here as disconnected, with 1 blue pulse every 3000 ms.
            pulseLayout.setDuration(3000);

            // This is the only branch that restarts a pulse stopped by the connected state. The
            // orange and red branches change only the colour and count of a pulse that is already
            // running.
            if (!pulseLayout.isStarted())
                pulseLayout.start();

            return;
        }
        // Only the authentication, preparing, waiting and retry branches reach this line.
        pulseLayout.setDuration(3000);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View connectView = inflater.inflate(R.layout.connect_fragment, container, false);

        context = connectView.getContext();
        serverNameView = connectView.findViewById(R.id.server_name);
        serverProviderView = connectView.findViewById(R.id.server_provider);
        serverIconView = connectView.findViewById(R.id.server_icon);
        statusView = connectView.findViewById(R.id.statusView);
        tunnelingView = connectView.findViewById(R.id.connect_tunneling);
        connectButton = connectView.findViewById(R.id.btn);
        pulseLayout = connectView.findViewById(R.id.pulse_layout);

        // This call must come after all the findViewById assignments, since showServer writes into
        // those views.
        showServer(((MainActivity) context).getConnectionStatus().getSelectedProfile());
        // The pulse starts before any state callback arrives, so it runs even before the first
        // updateStatus.
        pulseLayout.start();

        connectButton.setOnClickListener(this);

        return connectView;
    }

    /**
     * VpnStatus calls this listener only between onResume and onPause. The arguments are ignored
     * because updateStatus reads VpnStatus.getLastState() itself.
     */
    @Override
    public void updateState(String state, String logmessage, int localizedResId, ConnectionStatus level) {
        try {
            // updateStatus touches views, so it is posted through the host activity. The isAdded
            // and null-host checks skip callbacks that arrive after the fragment has detached, and
            // any exception is swallowed.
            Activity host = getActivity();

            // Observe the activity
            if (isAdded() && host != null)
                host.runOnUiThread(this::updateStatus);
        }
        catch (Exception ignore) { }
    }

    /**
     * Displays the selected server
     * @param p profile instance
     */
    public void showServer(Profile p) {
        // p must not be null, because each of the next lines reads from it.
        tunnelingView.setText(((MainActivity) context).getConnectionStatus().getTunnelingName());
        serverNameView.setText(p.getServerName());
        serverProviderView.setText(p.getServerProvider());

        // The resource name is a fixed prefix followed by the profile's location, looked up under
        // a fixed type in the app package. getIdentifier returns 0 when no resource with that name
        // exists.
        int countryIconResource = getContext().getResources()
            .getIdentifier(StringTable.decodeString(5) + p.getServerLocation(), StringTable.decodeString(6), getContext().getPackageName());

        serverIconView.setImageResource(countryIconResource);
    }

    @Override
    public void setConnectedVPN(String uuid) {
        // Not used
    }

    @Override
    public void onPause() {
        super.onPause();

        // This removal pairs with the addStateListener in onResume, so a paused fragment receives
        // no callbacks.
        VpnStatus.removeStateListener(this);
    }

    /*---------------------------------------------*/
    @Override
    public void onClick(View clickedView) {
        // This check runs only when assertions are enabled.
        assert getContext() != null;

        // The current VPN activity state decides whether a click disconnects or connects.
        boolean runningVpn = VpnStatus.isVPNActive();

        if (runningVpn) {
            Intent disconnectIntent = new Intent(getActivity(), DisconnectActivity.class);
            startActivity(disconnectIntent);
        }
        else {
            // The selected profile and the stored connection settings are combined by
            // createVpnProfile into the profile that gets launched.
            Profile connectTo = ((MainActivity) context).getConnectionStatus().getSelectedProfile();

            // Get connection settings
            ConnectionSettings connectionSettings = ((MainActivity) context).getConnectionStatus().getConnectionSettings();

            // Run the vpn
            VpnConfigLauncher.launchVpn(context, ((MainActivity) context)
                    .getConnectionStatus().createVpnProfile(connectTo, connectionSettings));
        }
    }

    @Override
    public void onResume() {
        // This refreshes the server details, since the selection may have changed while the
        // fragment was paused.
        super.onResume();

        // Update the fragment
        showServer(((MainActivity) context).getConnectionStatus().getSelectedProfile());

        // Registers for status callbacks on every resume, matching the removal in onPause(), so each
        // registration is paired with one removal.
        VpnStatus.addStateListener(this);
    }
}
