/*
 * Handles the app's stored state and its first-run setup. The constructor compares the app name
 * with a value from ChainCrypto and asks the hosting Activity to finish if they differ. load fills
 * in preference defaults, and clearAppData wipes user data and closes the Activity. setUp imports
 * servers and settings from the remote config file, copies helper binaries into the files
 * directory and writes preference values, but only when the remote config's version is above zero.
 * The context is cast to Activity, and in setUp to CoreActivity, so it must be one.
 */
package me.norvedor.tunnelcat.core;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.support.v7.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import java.io.IOException;

import app.text.StringTable;
import me.norvedor.tunnelcat.R;
import me.norvedor.tunnelcat.process.BinAssetName;
import me.norvedor.tunnelcat.process.SdkProcess;
import me.norvedor.tunnelcat.process.SocksProcess;
import me.norvedor.tunnelcat.process.TunnelProcess;
import me.norvedor.tunnelcat.ui.CoreActivity;
import me.norvedor.tunnelcat.utils.AssetCopier;
import me.norvedor.tunnelcat.utils.ChainCrypto;

import org.json.JSONException;

// clear app data / clear cache
// migrate data / migrate settings

public class AppDataManager {

    // Log tag
    private final static String logTag = "me.norvedor.tunnelcat.core.b";

    // App context
    private Context context;

    /**
     * Reads the remote config file and saves its servers and settings; setUp uses it for the whole
     * import.
     */
    private ConfigManager configFileManager;

    public AppDataManager(Context context) {
        this.context = context;
        // finish() only asks the Activity to close, so the constructor still goes on to create
        // configFileManager.
        if (!context.getString(R.string.app_name).equals(ChainCrypto.getPrimaryChainKey())) {
            ((Activity) context).finish();
        }
        configFileManager = new ConfigManager(context);
    }

    // loads the settings' defaults, so that a fresh install reads every setting
    public void load() {
        // With the false flag, defaults are written only on the first call, so values the user has
        // changed are kept.
        android.preference.PreferenceManager.setDefaultValues(context, R.xml.preferences, false);
    }

    public void clearAppData() {
        Toast.makeText(context, StringTable.get(240), Toast.LENGTH_LONG).show();
        // ActivityManager.clearApplicationUserData exists only from API 19, so older devices take
        // the command branch below.
        if (19 <= Build.VERSION.SDK_INT) {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(StringTable.get(241));
            activityManager.clearApplicationUserData();
        } else {
            String packageName = context.getPackageName();
            Runtime runtime = Runtime.getRuntime();
            try {
                // The command is a table string followed by the package name. An IOException is
                // only printed, and the Activity still finishes.
                runtime.exec(StringTable.get(242) + packageName);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        ((Activity) context).finish();
    }

    public void setUp() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());

        // The VERSION key returns a double boxed as Double, so this cast holds. Unboxing it below
        // fails if the core returns null.
        Double supportedVersion = (Double) ((CoreActivity) context).getCore().getConfigValue(RemoteConfigManager.ConfigKey.VERSION);

        // A version of 0.0 or below skips the import, asset copy and preference writes.
        if (supportedVersion > 0.0) {

            // need to migrate

            Log.d(logTag, StringTable.get(243));
            SharedPreferences.Editor editor = preferences.edit();
            try {
                // Stored data is cleared before the import, and again if JSON parsing fails.
                configFileManager.clearStoredData();
                String configFileToImport = configFileManager.getConfig();
                Log.d(logTag, StringTable.get(244) + configFileToImport);
                // save the profile and settings
                configFileManager.saveServers(configFileToImport);
                configFileManager.saveSettings(configFileToImport);
            } catch (JSONException e) {
                e.printStackTrace();
                // the next start migrates again
                configFileManager.clearStoredData();
                // Returning here drops the editor without apply(), so none of the preference
                // writes below take effect and no assets are copied.
                return;
            }

            // copy binaries to local storage
            AssetCopier.copyAsset(context, TunnelProcess.resolveBinaryPath(), context.getFilesDir().getPath());
            // Each helper binary is copied from the assets into the app's files directory, where
            // later processes run it from.
            AssetCopier.copyAsset(context, SocksProcess.resolveBinaryPath(), context.getFilesDir().getPath());
            AssetCopier.copyAsset(context, SdkProcess.resolveBinaryPath(), context.getFilesDir().getPath());

            // local assets
            AssetCopier.copyAsset(context, BinAssetName.getAssetName(), context.getFilesDir().getPath());

            // These writes are only staged on the editor; they are saved by apply() at the end.
            editor.putBoolean(StringTable.get(245), false);
            editor.putString(StringTable.get(246), StringTable.get(247));
            editor.putInt(StringTable.get(248), 28);

            // This reads the saved preferences, not the staged edits, so the writes just above do
            // not change the comparison.
            String previousTunType = preferences.getString(StringTable.get(249), StringTable.get(250));
            assert previousTunType != null;
            // Six more values are staged only when the previous value equals one table entry.
            if (previousTunType.equals(StringTable.get(251))) {
                editor.putString(StringTable.get(252), StringTable.get(253));
                editor.putString(StringTable.get(254), StringTable.get(255));
                editor.putString(StringTable.get(256), StringTable.get(257));
                editor.putInt(StringTable.get(258), 1);
                editor.putString(StringTable.get(259), StringTable.get(260));
                editor.putString(StringTable.get(261), StringTable.get(262));
            }

            // apply() saves all staged changes at once and writes to disk in the background.
            editor.apply();
        }

    }

}
