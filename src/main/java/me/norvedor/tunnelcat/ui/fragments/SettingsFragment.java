/*
 * Hosts a framework PreferenceFragment inside a support Fragment. onCreateView builds a bare
 * FrameLayout with a fixed id and puts the nested Preferences fragment into it through the child
 * fragment manager. Preferences loads its screen from XML and sends clicks, by preference key, to
 * other screens, tethering calls, restoring defaults, clearing data or an export dialog. Keys it
 * does not know go on to the framework's own handling.
 */
package me.norvedor.tunnelcat.ui.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import me.norvedor.tunnelcat.R;
import me.norvedor.tunnelcat.core.AppDataManager;
import me.norvedor.tunnelcat.core.VpnSettingsManager;
import me.norvedor.tunnelcat.ui.AdsActivity;
import me.norvedor.tunnelcat.ui.PayloadActivity;
import me.norvedor.tunnelcat.ui.PayloadImportActivity;
import me.norvedor.tunnelcat.utils.ConfigExporter;
import me.norvedor.tunnelcat.utils.TetheringManager;

/**
 * The settings that the app reads, and the entries that start its tools.
 */
public class SettingsFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedState) {
        FrameLayout view = new FrameLayout(inflater.getContext());
        // The container needs this id before the transaction below runs, because replace finds its
        // target view by that id.
        view.setId(R.id.settings_container);
        // commit is asynchronous, so the preferences appear only once the child transaction has
        // run, not when this method returns.
        getChildFragmentManager().beginTransaction().replace(R.id.settings_container, new Preferences()).commit();
        return view;
    }

    public static class Preferences extends PreferenceFragment {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.preferences);
        }

        @Override
        public boolean onPreferenceTreeClick(android.preference.PreferenceScreen screen, Preference preference) {
            Context context = getActivity();
            // A preference with no key maps to the empty string, which matches no case and reaches
            // the default branch; switching on a null String would throw instead.
            switch (preference.getKey() == null ? "" : preference.getKey()) {
                case "open_payload": startActivity(new Intent(context, PayloadActivity.class)); break;
                case "show_ads": startActivity(new Intent(context, AdsActivity.class)); break;
                case "import_config": startActivity(new Intent(context, PayloadImportActivity.class)); break;
                case "export_config": export(context); break;
                case "tether_wifi": TetheringManager.enableWifiTethering(context); break;
                case "tether_usb": TetheringManager.enableUsbTethering(context); break;
                case "tether_both": TetheringManager.enableWifiAndUsbTethering(context); break;
                case "restore_defaults": VpnSettingsManager.applyDefaultPreferences(context); break;
                case "clear_data": new AppDataManager(context).clearAppData(); break;
                default: return super.onPreferenceTreeClick(screen, preference);
            }
            // Returning true tells the framework the click is handled, so it does nothing more
            // with it.
            return true;
        }

        /**
         * Builds two stacked text fields in a dialog. On yes, the EditText views themselves (not
         * copies of their text) go to ConfigExporter, with the app-specific external files
         * directory as the target. Any exception during export becomes a failure toast, so nothing
         * is thrown out of the click handler.
         */
        private void export(Context context) {
            EditText sessionName = new EditText(context);
            sessionName.setHint(R.string.export_session_name);
            EditText customConfig = new EditText(context);
            customConfig.setHint(R.string.export_custom_config);
            LinearLayout fields = new LinearLayout(context);
            fields.setOrientation(LinearLayout.VERTICAL);
            fields.addView(sessionName);
            fields.addView(customConfig);
            new AlertDialog.Builder(context).setTitle(R.string.export_config).setView(fields)
                    .setPositiveButton(R.string.yes, (d, w) -> {
                        try {
                            ConfigExporter.exportConfig(context, sessionName, customConfig, context.getExternalFilesDir(null));
                            Toast.makeText(context, R.string.export_done, Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            Toast.makeText(context, R.string.export_failed, Toast.LENGTH_SHORT).show();
                        }
                    })
                    .setNegativeButton(R.string.no, null).show();
        }
    }
}
