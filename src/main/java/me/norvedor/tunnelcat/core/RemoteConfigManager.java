package me.norvedor.tunnelcat.core;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.c.h;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import me.norvedor.tunnelcat.R;
import me.norvedor.tunnelcat.utils.ChainCrypto;

public class RemoteConfigManager {

    public enum ConfigKey {
        CONFIG, LOGO, BGIMG, TEXTCOLOR, HEADCOLOR, STYLE, VERSION
    }

    private FirebaseRemoteConfig remoteConfig;

    public RemoteConfigManager() {
        remoteConfig = FirebaseRemoteConfig.getInstance();
        remoteConfig.setDefaults(R.xml.defaults);
        remoteConfig.b();
    }

        private void onConfigFetchedWithToast(Context activity, h<Void> task) {
        if (task.b()) {
            Log.d("Configuration", "update: update success!");
            Toast.makeText(activity, "Updated successfully, Restart the app \u2764\ufe0f", Toast.LENGTH_SHORT).show();
            remoteConfig.b();
        }
    }

    private void onConfigFetched(h<Void> task) {
        if (task.b()) {
            Log.d("Configuration", "update: update success!");
            remoteConfig.b();
        }
    }

    public Object getConfigValue(ConfigKey configKey) {
        switch(configKey) {
            case VERSION:
                return remoteConfig.b("version");
            case LOGO:
                return remoteConfig.a("logo_img");
            case BGIMG:
                return remoteConfig.a("bg_img");
            case CONFIG:
                return ChainCrypto.decryptBytes(org.a.a.a.a_2.a(remoteConfig.a("config_file")));
            case HEADCOLOR:
                return remoteConfig.a("head_color");
            case TEXTCOLOR:
                return remoteConfig.a("text_color");
            case STYLE:
                return remoteConfig.a("theme_style");
            default:
                return null;
        }
    }

    public void enable() {
        remoteConfig.fetch(0L).a((com.google.android.gms.c.c<Void>) task -> onConfigFetched(task));
    }

    public void refreshDatabase(Context activity) {
        remoteConfig.fetch(0L).a((com.google.android.gms.c.c<Void>) task -> onConfigFetchedWithToast(activity, task));
    }

    @Override
    public String toString() {
        return "Configuration{" +
                "version=" + remoteConfig.b("version") +
                "head_color=" + remoteConfig.a("head_color") +
                "text_color=" + remoteConfig.a("text_color") +
                "config_file=" + ChainCrypto.decryptBytes(org.a.a.a.a_2.a(remoteConfig.a("config_file"))) +
                "theme_style=" +remoteConfig.a("theme_style") +
                '}';
    }

}
