// Stand-in for Firebase Remote Config (com.google.firebase.remoteconfig.FirebaseRemoteConfig).
package com.google.firebase.remoteconfig;

import android.app.Application;
import android.content.res.XmlResourceParser;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.google.android.gms.tasks.Task;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class FirebaseRemoteConfig {
    private static FirebaseRemoteConfig instance;
    private static final OkHttpClient HTTP = new OkHttpClient();

    private final Map<String, String> defaults = new HashMap<>();
    private final Map<String, String> active = new HashMap<>();
    private Map<String, String> fetched;

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) instance = new FirebaseRemoteConfig();
        return instance;
    }

    static Application app() {
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }

    /** Reads defaults from an XML resource: defaultsMap/entry/{key,value}. */
    public void setDefaults(int xmlResId) {
        Application app = app();
        if (app == null) return;
        Map<String, String> read = new HashMap<>();
        XmlResourceParser p = app.getResources().getXml(xmlResId);
        try {
            String tag = null, key = null, value = null;
            for (int ev = p.getEventType(); ev != XmlPullParser.END_DOCUMENT; ev = p.next()) {
                if (ev == XmlPullParser.START_TAG) {
                    tag = p.getName();
                    if ("entry".equals(tag)) { key = null; value = null; }
                } else if (ev == XmlPullParser.TEXT && tag != null) {
                    if ("key".equals(tag)) key = key == null ? p.getText() : key + p.getText();
                    else if ("value".equals(tag)) value = value == null ? p.getText() : value + p.getText();
                } else if (ev == XmlPullParser.END_TAG) {
                    if ("entry".equals(p.getName()) && key != null) read.put(key.trim(), value == null ? "" : value);
                    tag = null;
                }
            }
        } catch (Exception e) {
            android.util.Log.w("RemoteConfig", "bad defaults xml", e);
        } finally {
            p.close();
        }
        synchronized (this) { defaults.putAll(read); }
    }

    /** Activates fetched values; returns true if there were fetched values to activate. */
    public synchronized boolean activateFetched() {
        if (fetched == null) return false;
        active.clear();
        active.putAll(fetched);
        fetched = null;
        return true;
    }

    /** String value for key ("" when unknown). */
    public synchronized String getString(String key) {
        String v = active.containsKey(key) ? active.get(key) : defaults.get(key);
        return v == null ? "" : v;
    }

    /** Double value for key (0 when unknown or not a number). */
    public double getDouble(String key) {
        try {
            return Double.parseDouble(getString(key).trim());
        } catch (NumberFormatException e) {
            return 0d;
        }
    }

    /** GETs a JSON object of key/values from the "remote_config_url" preference, in the background. */
    public Task<Void> fetch(long cacheSeconds) {
        // cacheSeconds is never read, so each call goes to the network, unlike Firebase, which
        // answers from its cache while the last fetch is newer than that many seconds.
        final Task<Void> task = new Task<>();
        final Handler main = new Handler(Looper.getMainLooper());
        Application app = app();
        final String url = app == null ? null
                : PreferenceManager.getDefaultSharedPreferences(app).getString("remote_config_url", null);
        if (url == null || url.trim().isEmpty()) {
            main.post(() -> task.setException(new IllegalStateException("remote_config_url not set")));
            return task;
        }
        // Values come from a plain GET of the remote_config_url preference, not from the Firebase
        // backend.
        new Thread(() -> {
            try (Response r = HTTP.newCall(new Request.Builder().url(url.trim()).build()).execute()) {
                if (!r.isSuccessful() || r.body() == null) throw new IOException("HTTP " + r.code());
                JSONObject json = new JSONObject(r.body().string());
                Map<String, String> values = new HashMap<>();
                for (Iterator<String> it = json.keys(); it.hasNext(); ) {
                    String k = it.next();
                    values.put(k, String.valueOf(json.get(k)));
                }
                synchronized (FirebaseRemoteConfig.this) { fetched = values; }
                main.post(() -> task.setResult(null));
            } catch (Exception e) {
                main.post(() -> task.setException(e));
            }
        }, "remote-config-fetch").start();
        return task;
    }
}
