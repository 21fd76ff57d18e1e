/*
 * Wraps the FirebaseRemoteConfig singleton. The constructor installs defaults from an XML resource
 * and activates values fetched on an earlier run. getConfigValue maps each ConfigKey to one remote
 * key and its type. enable and refreshDatabase start a fetch, and a successful fetch activates the
 * new values. Fetched values are visible only after activateFetched runs, so a fetch started now
 * changes getConfigValue results only once its listener has run.
 */
package me.norvedor.tunnelcat.core;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import me.norvedor.tunnelcat.R;
import me.norvedor.tunnelcat.utils.ChainCrypto;

import org.apache.commons.codec.binary.Base64;

public class RemoteConfigManager {

    public enum ConfigKey {
        CONFIG, LOGO, BGIMG, TEXTCOLOR, HEADCOLOR, STYLE, VERSION
    }

    private FirebaseRemoteConfig remoteConfig;

    public RemoteConfigManager() {
        remoteConfig = FirebaseRemoteConfig.getInstance();
        remoteConfig.setDefaults(R.xml.defaults);
        // Activating here makes values fetched on an earlier run readable from the start of this
        // one.
        remoteConfig.activateFetched();
    }

        /**
         * Used by refreshDatabase; it also shows a toast telling the user to restart. A failed
         * task is silently ignored.
         */
        private void onConfigFetchedWithToast(Context activity, Task<Void> task) {
        if (task.isSuccessful()) {
            Log.d("Configuration", "update: update success!");
            Toast.makeText(activity, "Updated successfully, Restart the app \u2764\ufe0f", Toast.LENGTH_SHORT).show();
            remoteConfig.activateFetched();
        }
    }

    private void onConfigFetched(Task<Void> task) {
        if (task.isSuccessful()) {
            Log.d("Configuration", "update: update success!");
            remoteConfig.activateFetched();
        }
    }

    /**
     * VERSION returns a boxed Double. CONFIG returns the Base64-decoded bytes after decryption by
     * ChainCrypto. The other keys return Strings. Callers cast the result to the type that matches
     * the key.
     */
    public Object getConfigValue(ConfigKey configKey) {
        switch(configKey) {
            case VERSION:
                return remoteConfig.getDouble("version");
            case LOGO:
                return remoteConfig.getString("logo_img");
            case BGIMG:
                return remoteConfig.getString("bg_img");
            case CONFIG:
                return ChainCrypto.decryptBytes(Base64.decodeBase64(remoteConfig.getString("config_file")));
            case HEADCOLOR:
                return remoteConfig.getString("head_color");
            case TEXTCOLOR:
                return remoteConfig.getString("text_color");
            case STYLE:
                return remoteConfig.getString("theme_style");
            default:
                return null;
        }
    }

    public void enable() {
        // A cache expiration of 0 asks for fresh values on every fetch instead of using cached
        // ones.
        remoteConfig.fetch(0L).addOnCompleteListener(task -> onConfigFetched(task));
    }

    public void refreshDatabase(Context activity) {
        remoteConfig.fetch(0L).addOnCompleteListener(task -> onConfigFetchedWithToast(activity, task));
    }

    @Override
    public String toString() {
        // Decodes and decrypts the config file the same way as the CONFIG case, so the text
        // includes its plain content.
        return "Configuration{" +
                "version=" + remoteConfig.getDouble("version") +
                "head_color=" + remoteConfig.getString("head_color") +
                "text_color=" + remoteConfig.getString("text_color") +
                "config_file=" + ChainCrypto.decryptBytes(Base64.decodeBase64(remoteConfig.getString("config_file"))) +
                "theme_style=" +remoteConfig.getString("theme_style") +
                '}';
    }

}
