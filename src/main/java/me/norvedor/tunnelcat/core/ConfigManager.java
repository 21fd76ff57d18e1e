/*
 * Turns server responses and encrypted config files into stored app state: JSON for servers,
 * settings and account is parsed, with servers going through RecordStore and the rest into the
 * default SharedPreferences. Many preference keys and values there are passed through
 * ChainCrypto.xorCipher with chain key three or four, so readers must apply the same cipher to
 * find them. Static helpers decrypt streams with chain key two, check a decrypted config file's
 * JSON flag and build version, and rewrite a config line by line. When the app name resource
 * differs from the primary chain key, the constructor casts the context to Activity and finishes
 * it, and getConfig needs a CoreActivity.
 */
package me.norvedor.tunnelcat.core;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.preference.PreferenceManager;
import android.util.Log;

import app.text.StringTable;
import me.norvedor.tunnelcat.data.RecordStore;
import me.norvedor.tunnelcat.core.models.Profile;
import me.norvedor.tunnelcat.ui.CoreActivity;
import me.norvedor.tunnelcat.utils.ChainCrypto;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

import me.norvedor.tunnelcat.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfigManager {
    /**
     * Null until saveSettings or saveAccount runs, and each of them reloads it from the
     * application context before editing.
     */
    private SharedPreferences prefs;
    private Context context;

    private static final String TAG = "me.norvedor.tunnelcat.core.e";

    public ConfigManager(Context context) {
        this.context = context;


        // On a mismatch the Activity is finished but the object is still built and returned; a
        // context that is not an Activity throws ClassCastException here only in that branch.
        if (!context.getString(R.string.app_name).equals(ChainCrypto.getPrimaryChainKey())) {
            ((Activity)context).finish();
        }
    }


    /**
     * Decrypts the whole stream with chain key two, the same read readValidConfigFile does, but
     * with no JSON or version checks.
     */
    public static String readStream(final InputStream inputStream) {
        return ChainCrypto.decryptStream(ChainCrypto.getChainKeyTwo(), inputStream);
    }


    /**
     * A null config, or a null foot when unboxed, throws NullPointerException; an empty config or
     * false foot gives the fixed fallback from entry 445 instead of a rebuilt config.
     */
    static String sanitizeConfig(String config, Boolean foot) {
        Log.d(TAG, StringTable.decodeString(427) + foot);
        if (config.isEmpty() || !foot) {
        Log.d(TAG, StringTable.decodeString(444));
            return StringTable.decodeString(445);
        }
        String[] lines = config.split(StringTable.decodeString(428));
        // The builder starts with entry 429, and the skip words are that same start text split on
        // entry 430, so a line holding any piece of the prefix is not copied as is.
        StringBuilder builder = new StringBuilder(StringTable.decodeString(429));
        String[] words = builder.toString().split(StringTable.decodeString(430));

        for (String cl : lines) {
            boolean handled = false;
            for (String word : words) {
                if (cl.contains(word)) {
                    handled = true;
                    break;
                }
            }

            // a line holding either marker ends the scan
            if (cl.contains(StringTable.decodeString(431)) || cl.contains(StringTable.decodeString(432))) {
                // Because of the break, neither the marker line nor any later line reaches the
                // builder.
                break;
            }

            // The rewritten line is appended and marked handled, so the copy at the next step
            // cannot add it a second time.
            if(cl.contains(StringTable.decodeString(433))) {
              builder.append(cl.replace(StringTable.decodeString(434), StringTable.decodeString(435))
                      .replace(StringTable.decodeString(436), StringTable.decodeString(437)));

                handled = true;
            }

            // A line that held only a skip word is dropped, but the separator below is still added
            // for it.
            if (!handled) {
                builder.append(cl);
            }

            // Runs for every line the loop reaches, so each dropped line leaves an empty line in
            // the output.
            builder
                    .append(StringTable.decodeString(438));
        }

        // Tests the original config, not the builder, so the trailer is added even when the
        // rewrite already produced that text.
        if (!config.contains(StringTable.decodeString(439))) {
            builder
                    .append(StringTable.decodeString(440));
        }

        Log.d(TAG, StringTable.decodeString(441) + builder.toString());
        // The result is kept only if it contains entry 442; otherwise the fixed text from entry
        // 443 is returned.
        if(builder.toString().contains(StringTable.decodeString(442))) {
            return builder.toString();
        }

        return StringTable.decodeString(443);
    }

    /**
     * Concatenates the items with no separator, so ["a","b"] gives "ab"; an empty array gives ""
     * and a null array gives null.
     */
    private static String joinJsonArray(JSONArray j){
        if (j == null) return null;
        String[] srr = new String[j.length()];
        for (int i=0; i<srr.length; i++){
            srr[i] = j.optString(i);
        }
        StringBuilder sb = new StringBuilder();
        for(String s : srr) {
            sb.append(s);
        }
        return sb.toString();
    }

    /**
     * A missing file throws FileNotFoundException; null means the flag was false or the JSON could
     * not be read, entry 426 means an unaccepted build version, and otherwise the decrypted text
     * is returned.
     */
    public static String readValidConfigFile(String path) throws FileNotFoundException {
        Log.d(TAG, StringTable.decodeString(417) + path);
        File file = new File(path);

        FileInputStream fis = new FileInputStream(file);
        String content = ChainCrypto.decryptStream(ChainCrypto.getChainKeyTwo(), fis);

        try {
            JSONObject json = new JSONObject(content);
            if (!json.getBoolean(StringTable.decodeString(418))) {
                return null;
            }
            String buildVersion = json.getString(StringTable.decodeString(419));
            String expectedBuildVersion = StringTable.decodeString(420);
            Log.d(TAG, StringTable.decodeString(421) + buildVersion);
            Log.d(TAG, StringTable.decodeString(422) + expectedBuildVersion);

            // A version is accepted when it equals the expected value or entry 424, or contains
            // entry 423 or 425.
            if(
                    !expectedBuildVersion.equals(buildVersion)
                    && !buildVersion.contains(StringTable.decodeString(423))
                    && !buildVersion.equals(StringTable.decodeString(424))
                    && !buildVersion.contains(StringTable.decodeString(425))
            ){
                return StringTable.decodeString(426);
            }

        } catch (Exception e) {
            // Bad JSON and missing keys end here too, so callers cannot tell them apart from a
            // false flag.
            return null;
        }

        return content;
    }

    /**
     * Opens a RecordStore on the stored context, resets its tables and closes it.
     */
    public void clearStoredData() {
        RecordStore recordStore = new RecordStore(context);
        recordStore.open();
        recordStore.resetTables();
        recordStore.close();
    }

    /**
     * The response is parsed before the store opens, so malformed JSON throws with nothing opened;
     * a bad entry mid-array throws after earlier profiles are already inserted, and the finally
     * still closes the store.
     */
    public void saveServers(String serversResponse) throws JSONException {
        Log.d(TAG, StringTable.decodeString(403));
        RecordStore recordStore = new RecordStore(context);
        JSONObject jsonObject = new JSONObject(serversResponse);
        recordStore.open();
        try {
            JSONArray jsonArray = jsonObject.getJSONArray(StringTable.decodeString(404));
            for (int i = 0; i < jsonArray.length(); i++) {
                Profile profile = new Profile();
                JSONObject serverObject = jsonArray.getJSONObject(i);

                // Ids are array positions, 0 to length minus 1, not values from the response.
                profile.setServerId(i);
                profile.setServerName(serverObject.getString(StringTable.decodeString(405)));
                profile.setServerIp(serverObject.getString(StringTable.decodeString(406)));
                profile.setServerDomain(serverObject.getString(StringTable.decodeString(407)));
                profile.setServerLocation(serverObject.getString(StringTable.decodeString(408)));
                profile.setServerType(serverObject.getInt(StringTable.decodeString(409)));
                profile.setServerProvider(serverObject.getString(StringTable.decodeString(410)));
                profile.setServerInfo(serverObject.getString(StringTable.decodeString(411)));
                profile.setStunnelPort(serverObject.getInt(StringTable.decodeString(412)));
                profile.setOpenvpnPort(serverObject.getInt(StringTable.decodeString(413)));
                profile.setHttpPort(serverObject.getInt(StringTable.decodeString(414)));
                profile.setSshPort(serverObject.getInt(StringTable.decodeString(415)));
                profile.setSocksPort(serverObject.getInt(StringTable.decodeString(416)));

                recordStore.insert(profile);
            }
        } finally {
            recordStore.close();
        }
    }

    /**
     * Casts the context to CoreActivity and the stored value to String; either cast fails with
     * ClassCastException on other types.
     */
    String getConfig() {
        return (String)((CoreActivity) context).getCore().getConfigValue(RemoteConfigManager.ConfigKey.CONFIG);
    }

    /**
     * Every value is read before the editor is made, so a missing key throws JSONException and no
     * setting is written.
     */
    public void saveSettings(String settingsResponse) throws JSONException {
        prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        JSONObject jsonObject = new JSONObject(settingsResponse);

        double timeout = jsonObject.getDouble(StringTable.decodeString(446));
        String user = jsonObject.getString(StringTable.decodeString(447));
        String password = jsonObject.getString(StringTable.decodeString(448));
        String server = jsonObject.getString(StringTable.decodeString(449));
        String port = jsonObject.getString(StringTable.decodeString(450));

        JSONObject vpnConf = jsonObject.getJSONObject(StringTable.decodeString(451));
        JSONObject certs = jsonObject.getJSONObject(StringTable.decodeString(452));

        String caCert = certs.getString(StringTable.decodeString(453));
        String clientCert = certs.getString(StringTable.decodeString(454));

        String level = jsonObject.getString(StringTable.decodeString(455));
        String dns = joinJsonArray(vpnConf.getJSONArray(StringTable.decodeString(456)));
        String route = joinJsonArray(vpnConf.getJSONArray(StringTable.decodeString(457)));
        String exclude = joinJsonArray(vpnConf.getJSONArray(StringTable.decodeString(458)));
        String dnsStatic = joinJsonArray(vpnConf.getJSONArray(StringTable.decodeString(459)));


        SharedPreferences.Editor edit = this.prefs.edit();
        edit.putString(StringTable.decodeString(460), server);
        edit.putString(StringTable.decodeString(461), password);
        edit.putString(StringTable.decodeString(462), server);
        edit.putString(StringTable.decodeString(463), level);
        // Both the key name and the value are ciphered; the port value uses chain key four while
        // the key name and the other values use chain key three.
        edit.putString(ChainCrypto.xorCipher(StringTable.decodeString(464), ChainCrypto.getChainKeyThree(), true),
            ChainCrypto.xorCipher(port, ChainCrypto.getChainKeyFour(), true));
        edit.putString(ChainCrypto.xorCipher(StringTable.decodeString(465), ChainCrypto.getChainKeyThree(), true),
                ChainCrypto.xorCipher(dns, ChainCrypto.getChainKeyThree(), true));
        edit.putString(ChainCrypto.xorCipher(StringTable.decodeString(466), ChainCrypto.getChainKeyThree(), true),
                ChainCrypto.xorCipher(dnsStatic, ChainCrypto.getChainKeyThree(), true));
        edit.putString(ChainCrypto.xorCipher(StringTable.decodeString(467), ChainCrypto.getChainKeyThree(), true),
                ChainCrypto.xorCipher(route, ChainCrypto.getChainKeyThree(), true));
        edit.putString(ChainCrypto.xorCipher(StringTable.decodeString(468), ChainCrypto.getChainKeyThree(), true),
                ChainCrypto.xorCipher(exclude, ChainCrypto.getChainKeyThree(), true));
        edit.putString(ChainCrypto.xorCipher(StringTable.decodeString(469), ChainCrypto.getChainKeyThree(), true),
                ChainCrypto.xorCipher(caCert, ChainCrypto.getChainKeyThree(), true));
        edit.putString(ChainCrypto.xorCipher(StringTable.decodeString(470), ChainCrypto.getChainKeyThree(), true),
                ChainCrypto.xorCipher(clientCert, ChainCrypto.getChainKeyThree(), true));

        // The timeout is narrowed from double to float to fit putFloat.
        edit.putFloat(StringTable.decodeString(471), (float) timeout);
        edit.putString(StringTable.decodeString(472), user);
        edit.apply();
    }

    /**
     * As in saveSettings, all always-present fields are read first, so a missing one throws before
     * the editor exists.
     */
    public void saveAccount(String accountResponse) throws JSONException {
        prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        Log.d(TAG, StringTable.decodeString(473));
        JSONObject accountObject = new JSONObject(accountResponse);

        Integer type = accountObject.getInt(StringTable.decodeString(474));
        String username = accountObject.getString(StringTable.decodeString(475));
        String search = accountObject.getString(StringTable.decodeString(476));
        String password = accountObject.getString(StringTable.decodeString(477));
        Integer trailDays = accountObject.getInt(StringTable.decodeString(478));

        SharedPreferences.Editor edit = this.prefs.edit();
        // The type is stored as its decimal string, and the ciphered username is written under two
        // keys.
        edit.putString(StringTable.decodeString(479), type.toString());
        edit.putString(StringTable.decodeString(480), ChainCrypto.xorCipher(username, ChainCrypto.getChainKeyThree(), true));
        edit.putInt(StringTable.decodeString(481), trailDays);
        edit.putString(StringTable.decodeString(482), ChainCrypto.xorCipher(username, ChainCrypto.getChainKeyThree(), true));


        boolean usingDomains = accountObject.getBoolean(StringTable.decodeString(483));

        // When the flag is false, the domain and password entries are left as they were, keeping
        // any earlier values.
        if (usingDomains) {
            String domain = accountObject.getString(StringTable.decodeString(484));
            // The suffix is read as an int and turned back into text, then joined to the domain
            // with entry 488 before ciphering.
            String suffix = String.valueOf(accountObject.getInt(StringTable.decodeString(485)));
            Log.d(TAG, String.format(StringTable.decodeString(486), domain, suffix));
            edit.putString(StringTable.decodeString(487), ChainCrypto.xorCipher(domain + StringTable.decodeString(488) + suffix, ChainCrypto.getChainKeyThree(), true));
            edit.putString(StringTable.decodeString(489), ChainCrypto.xorCipher(password, ChainCrypto.getChainKeyThree(), true));
        }

        edit.putString(StringTable.decodeString(490), search);
        // Writes a fixed value, ciphered like its key, on every call.
        edit.putString(ChainCrypto.xorCipher(StringTable.decodeString(491), ChainCrypto.getChainKeyThree(), true),
                ChainCrypto.xorCipher(StringTable.decodeString(492), ChainCrypto.getChainKeyThree(), true));

        edit.apply();
    }

}
