/*
 * Reads tunnel settings from the default shared preferences and turns them into a VPN profile.
 * getConnectionSettings builds a ConnectionSettings, decoding several values with
 * ChainCrypto.xorCipher. createVpnProfile takes that object and a Profile, picks a branch by
 * tunnel type, writes a helper file into the files directory, and passes the config text to
 * VpnConfigLauncher.importConfig. It also sets the static builtTunnelType for the launcher to
 * read. Profiles come from RecordStore, which is opened and closed on each call.
 */
package me.norvedor.tunnelcat.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.PrintWriter;
import java.util.List;
import java.util.Locale;

import app.text.StringTable;
import de.blinkt.openvpn.VpnProfile;
import me.norvedor.tunnelcat.data.RecordStore;
import me.norvedor.tunnelcat.core.models.ConnectionSettings;
import me.norvedor.tunnelcat.core.models.Profile;
import me.norvedor.tunnelcat.utils.AssetCopier;
import me.norvedor.tunnelcat.utils.ChainCrypto;

public class VpnSettingsManager {

    private Context context;
    private SharedPreferences preferences;
    /**
     * Uses VpnConfigLauncher's class name, so log lines from this class appear under that tag.
     */
    private String logTag = VpnConfigLauncher.class.getName();

    public VpnSettingsManager(Context context) {
        this.context = context;
        preferences = android.support.v7.preference.PreferenceManager.getDefaultSharedPreferences(context);
    }

    public String getServerName() {
        try {
            // getString throws ClassCastException if the key holds a non-string value; the catch
            // returns a fallback string instead.
            return preferences.getString(StringTable.get(263), StringTable.get(264));
        } catch (Exception e) {
            return StringTable.get(265);
        }
    }

    public String getServerPort() {
        return preferences.getString(StringTable.get(266), StringTable.get(267));
    }

    public Float getTimeoutFactor() {
        // Defaults to 0.0 when unset. The float is boxed into the returned Float.
        return preferences.getFloat(StringTable.get(268), 0.00f);
    }

    public String getUsername() {
        return preferences.getString(StringTable.get(269), StringTable.get(270));
    }

    public String getPassword() {
        return preferences.getString(StringTable.get(271), StringTable.get(272));
    }

    public String getRemoteHost() {
        return preferences.getString(StringTable.get(273), StringTable.get(274));
    }

    public String getRemotePort() {
        return preferences.getString(StringTable.get(275), StringTable.get(276));
    }

    public String getTunnelingName() {
        String logLevel = preferences.getString(StringTable.get(277), StringTable.get(278));
        assert logLevel != null;
        // A non-numeric stored value makes parseInt throw NumberFormatException. Values 0 to 6
        // each pick their own table entry, and any other integer picks the default one; for
        // example "3" returns entry 282.
        switch (Integer.parseInt(logLevel)) {
            case 0:
                return StringTable.get(279);
            case 1:
                return StringTable.get(280);
            case 2:
                return StringTable.get(281);
            case 3:
                return StringTable.get(282);
            case 4:
                return StringTable.get(283);
            case 5:
                return StringTable.get(284);
            case 6:
                return StringTable.get(285);
            default:
                return StringTable.get(286);
        }
    }

    /**
     * Opens the store just long enough to count records; true means at least one profile is saved.
     */
    public boolean isSetUp() {
        RecordStore store = new RecordStore(context);
        store.open();
        int count = store.count();
        store.close();
        return count > 0;
    }

    public Profile getSelectedProfile() {
        Profile profile = new Profile();
        try {
            RecordStore store = new RecordStore(context);
            store.open();
            // The group id comes from preferences and defaults to 1.
            List<Profile> profiles = store.loadByGroupId(preferences.getInt(StringTable.get(287), 1));
            store.close();
            // An empty list throws here, and the catch below returns the new empty Profile. Any
            // store error does the same.
            profile = profiles.get(0); // get first profile
        } catch (Exception ignore) {}
        return profile;
    }

    /**
     * Static, so it can run without an instance; it writes a fixed set of default values and then
     * shows a toast.
     */
    public static void applyDefaultPreferences(Context context) {

        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();

        // set default settings
        editor.putString(StringTable.get(324), StringTable.get(325));
        editor.putString(StringTable.get(326), StringTable.get(327));
        editor.putString(StringTable.get(328), StringTable.get(329));
        editor.putString(StringTable.get(330), StringTable.get(331));
        editor.putString(StringTable.get(332), StringTable.get(333));

        // Both the key and the value are encoded with key three in the true direction.
        // getConnectionSettings reads such entries by encoding the key the same way and decoding
        // the value with false.
        editor.putString(ChainCrypto.xorCipher(StringTable.get(334), ChainCrypto.getChainKeyThree(), true),
                ChainCrypto.xorCipher(StringTable.get(335), ChainCrypto.getChainKeyThree(), true));

        editor.apply();
        Toast.makeText(context, StringTable.get(336), Toast.LENGTH_SHORT).show();

    }

    /* The tunnel type the last profile was built for; LaunchVPN starts its helper */
    public static int builtTunnelType;

    /**
     * Builds two outputs: config text for VpnConfigLauncher and content for a helper file, both
     * chosen by tunnel type. The helper file is written before the import, even in branches that
     * keep the initial file content.
     */
    public VpnProfile createVpnProfile(Profile profile, ConnectionSettings connectionSettings) {

        Log.d(logTag, StringTable.get(337) + profile.toString());

        // variables
        String ovpnConfiguration = StringTable.get(338);
        String fileContent = StringTable.get(340);

        String localPortString = preferences.getString(StringTable.get(341), null);
        assert localPortString != null;
        int localPort = Integer.parseInt(localPortString);
        int protocolType = connectionSettings.getTunnelType();
        // protocol types other than 0, 1 and 4 need a token
        if (!(protocolType == 0 || protocolType == 1 || protocolType == 4 || !connectionSettings.getPayloadSettings().isEmpty())) {
            Toast.makeText(context, StringTable.get(342), Toast.LENGTH_SHORT).show();
            protocolType = 0;
        }
        // Stores the type after that fallback, so in the example above the launcher sees 0, not 3.
        builtTunnelType = protocolType;

        String endpointFormat = preferences.getString(StringTable.get(343), StringTable.get(344));
        Boolean formatOption = preferences.getBoolean(StringTable.get(345), false);
        assert endpointFormat != null;
        // endpointFormat takes a host and a port. Cases 1 and 2 fill it with a table host and the
        // local port; the other branches use the server IP and the OpenVPN port.
        endpointFormat = ConfigManager.sanitizeConfig(endpointFormat, formatOption);

        // Every branch adds to ovpnConfiguration. Case 6 and the default leave fileContent at its
        // initial table value.
        switch (protocolType) {
            case 1:
                Log.d(logTag, StringTable.get(346));
                ovpnConfiguration += String.format(endpointFormat, StringTable.get(347), localPort);
                ovpnConfiguration += String.format(StringTable.get(348), connectionSettings.getPayloadSettings());
                ovpnConfiguration += String.format(StringTable.get(349), profile.getServerIp());
                fileContent = String.format(StringTable.get(350), profile.getServerDomain(), localPort);
                break;
            case 2:
                Log.d(logTag, StringTable.get(351));
                ovpnConfiguration += String.format(endpointFormat, StringTable.get(352), localPort);
                ovpnConfiguration += String.format(StringTable.get(353), profile.getServerIp());
                // The helper file for case 2 gets the payload, local port, server IP and SSH port.
                fileContent = String.format(Locale.getDefault(), StringTable.get(354), connectionSettings.getPayloadSettings(), localPort, profile.getServerIp(), profile.getSshPort());
                break;
            case 3:
                Log.d(logTag, StringTable.get(355));
                ovpnConfiguration += String.format(endpointFormat, profile.getServerIp(), profile.getOpenvpnPort());
                ovpnConfiguration += String.format(Locale.getDefault(), StringTable.get(356), StringTable.get(357), localPort);
                // With no proxy option, the helper connects to the profile's server IP and HTTP
                // port. The payload is encoded with key four before being written.
                if (connectionSettings.getProxyOption().isEmpty()) {
                    ovpnConfiguration += String.format(StringTable.get(358), profile.getServerIp());
                    fileContent = String.format(Locale.getDefault(), StringTable.get(359), localPort, profile.getServerIp(), profile.getHttpPort(), ChainCrypto.xorCipher(connectionSettings.getPayloadSettings(), ChainCrypto.getChainKeyFour(), true));
                } else {
                    String[] serverParts = connectionSettings.getProxyOption().split(StringTable.get(360));
                    // The proxy option must split into exactly two parts with a digits-only second
                    // part, such as a host and "8080". Those two parts then replace the server IP
                    // and HTTP port.
                    if (serverParts.length == 2 && TextUtils.isDigitsOnly(serverParts[1])) {
                                ovpnConfiguration += String.format(StringTable.get(361), serverParts[0]);
                                fileContent = String.format(Locale.getDefault(), StringTable.get(362), localPort, serverParts[0], Integer.parseInt(serverParts[1]), ChainCrypto.xorCipher(connectionSettings.getPayloadSettings(), ChainCrypto.getChainKeyFour(), true));

                        String obfsArgs = preferences.getString(StringTable.get(363), StringTable.get(364));
                        assert obfsArgs != null;
                        String extraOptions = preferences.getString(StringTable.get(365), StringTable.get(366));
                        assert extraOptions != null;
                        // Extra pair data is added only when the extra-options preference is not
                        // empty.
                        if (!extraOptions.isEmpty()) {
                            String storedMode = ChainCrypto.xorCipher(
                                    preferences.getString(ChainCrypto.xorCipher(StringTable.get(367), ChainCrypto.getChainKeyThree(), true), StringTable.get(368)),
                                    ChainCrypto.getChainKeyThree(), false
                            );
                            String[] pairParts;
                            // The decoded stored mode chooses whether the pair comes from a
                            // decoded preference or from obfsArgs. It is added only if the split
                            // gives exactly two parts.
                            if (storedMode.equals(StringTable.get(369))) {
                                pairParts = ChainCrypto.xorCipher(
                                        preferences.getString(StringTable.get(370), StringTable.get(371)),
                                        ChainCrypto.getChainKeyThree(), false)
                                        .split(StringTable.get(372));
                            } else {
                                pairParts = obfsArgs.split(StringTable.get(373));
                            }
                            if (pairParts.length == 2) {
                                fileContent += String.format(Locale.getDefault(), StringTable.get(374), pairParts[0], pairParts[1]);
                            }
                        }

                    } else {
                        // A malformed proxy option shows a toast and falls back to the server IP
                        // and HTTP port, as when no proxy is set.
                        Toast.makeText(context, StringTable.get(375), Toast.LENGTH_SHORT).show();
                        fileContent = String.format(Locale.getDefault(), StringTable.get(376), localPort, profile.getServerIp(), profile.getHttpPort(), ChainCrypto.xorCipher(connectionSettings.getPayloadSettings(), ChainCrypto.getChainKeyFour(), true));
                    }
                }
                break;
            case 5:
                ovpnConfiguration += String.format(endpointFormat, profile.getServerIp(), profile.getOpenvpnPort());
                ovpnConfiguration += String.format(Locale.getDefault(), StringTable.get(377), StringTable.get(378), localPort);
                ovpnConfiguration += String.format(StringTable.get(379), profile.getServerIp());
                // Locale.ENGLISH keeps the numbers in ASCII digits whatever the device locale is.
                fileContent = String.format(Locale.ENGLISH, StringTable.get(380), profile.getServerIp(), profile.getSocksPort(), localPort, StringTable.get(381), StringTable.get(382), connectionSettings.getShadowsocksType().name(), connectionSettings.getPayloadSettings(), StringTable.get(383), StringTable.get(384));
                break;
            case 6:
                ovpnConfiguration += String.format(endpointFormat, profile.getServerIp(), profile.getOpenvpnPort());
                ovpnConfiguration += String.format(Locale.getDefault(), StringTable.get(385), profile.getServerIp(), profile.getHttpPort());
                String token = connectionSettings.getPayloadSettings();
                // The token is checked for either of two substrings, and the result chooses which
                // of two formats it is inserted with.
                if (token.contains(StringTable.get(386)) || token.contains(StringTable.get(387))) {
                    ovpnConfiguration += String.format(StringTable.get(388), token);
                } else {
                    ovpnConfiguration += String.format(StringTable.get(389), token);
                }
                break;
            default:
                Log.d(logTag, StringTable.get(390));
                ovpnConfiguration += String.format(endpointFormat, profile.getServerIp(), profile.getOpenvpnPort());
                ovpnConfiguration += String.format(StringTable.get(391), profile.getServerIp());
                break;


        }

        // getConnectionSettings sets authUsername to null when the stored credentials match the
        // table values, so this block is skipped then.
        if (connectionSettings.getConfigDate() != null && connectionSettings.getAuthUsername() != null) {
            ovpnConfiguration += String.format(StringTable.get(392), connectionSettings.getConfigDate(), connectionSettings.getAuthUsername());
        }

        // Always added, using the config author, auth password and cert key from
        // getConnectionSettings.
        ovpnConfiguration += String.format(StringTable.get(393), connectionSettings.getConfigAuthor(), connectionSettings.getAuthPassword(), connectionSettings.getCertKey());
        ovpnConfiguration += String.format(StringTable.get(394), preferences.getString(StringTable.get(395), StringTable.get(396)));

        Log.d(logTag, StringTable.get(397));
        // The helper file goes into the app's files directory under a fixed table name and is
        // overwritten on each build.
        PrintWriter writer = AssetCopier.openPrintWriter(new File(context.getFilesDir().getAbsolutePath() + StringTable.get(339)));
        assert writer != null;
        writer.println(fileContent);
        writer.close();
        // getBytes() encodes the config text with the platform default charset. The server name
        // becomes the imported profile's name.
        return VpnConfigLauncher.importConfig(context, ovpnConfiguration.getBytes(), profile.getServerName());
    }

    public ConnectionSettings getConnectionSettings() {

        ConnectionSettings settings = new ConnectionSettings();
        settings.setPayloadSettings(preferences.getString(StringTable.get(288), StringTable.get(289)));
        settings.setPrivKey(preferences.getString(StringTable.get(290), StringTable.get(291)));
        settings.setCaKey(preferences.getString(StringTable.get(292), StringTable.get(293)));
        settings.setCertKey(preferences.getString(StringTable.get(294), StringTable.get(295)));
        settings.setConfigType(preferences.getString(StringTable.get(296), StringTable.get(297)));

        // When the decoded stored mode equals a table value, the cert key and config type are
        // replaced by decoded preferences.
        if (ChainCrypto.xorCipher(
                preferences.getString(ChainCrypto.xorCipher(StringTable.get(298), ChainCrypto.getChainKeyThree(), true), StringTable.get(299)),
                ChainCrypto.getChainKeyThree(), false)
                .equals(StringTable.get(300))) {
            settings.setCertKey(
                    ChainCrypto.xorCipher(
                            preferences.getString(StringTable.get(301), StringTable.get(302)),
                            ChainCrypto.getChainKeyThree(), false
                    )
            );
            settings.setConfigType(
                    ChainCrypto.xorCipher(
                            preferences.getString(StringTable.get(303), StringTable.get(304)),
                            ChainCrypto.getChainKeyThree(),false)
            );
        }

        // Each value is read under an encoded key name and decoded with key three in the false
        // direction.
        String host = ChainCrypto.xorCipher(
                preferences.getString(ChainCrypto.xorCipher(StringTable.get(305), ChainCrypto.getChainKeyThree(), true), StringTable.get(306)),
                ChainCrypto.getChainKeyThree(), false
        );
        String param = ChainCrypto.xorCipher(
                preferences.getString(ChainCrypto.xorCipher(StringTable.get(307), ChainCrypto.getChainKeyThree(), true), StringTable.get(308)),
                ChainCrypto.getChainKeyThree(), false
        );
        String port = ChainCrypto.xorCipher(
                preferences.getString(ChainCrypto.xorCipher(StringTable.get(309), ChainCrypto.getChainKeyThree(), true), StringTable.get(310)),
                ChainCrypto.getChainKeyThree(), false
        );
        String method = ChainCrypto.xorCipher(
                preferences.getString(ChainCrypto.xorCipher(StringTable.get(311), ChainCrypto.getChainKeyThree(), true), StringTable.get(312)),
                ChainCrypto.getChainKeyThree(), false
        );
        String username = ChainCrypto.xorCipher(
                preferences.getString(ChainCrypto.xorCipher(StringTable.get(313), ChainCrypto.getChainKeyThree(), true), StringTable.get(314)),
                ChainCrypto.getChainKeyThree(), false
        );
        String password = ChainCrypto.xorCipher(
                preferences.getString(ChainCrypto.xorCipher(StringTable.get(315), ChainCrypto.getChainKeyThree(), true), StringTable.get(316)),
                ChainCrypto.getChainKeyThree(), false
        );
        // The decoded port becomes the proxy option that createVpnProfile splits in case 3;
        // method, host and param fill the author, date and repository fields.
        settings.setProxyOption(port);
        settings.setConfigAuthor(method);
        settings.setConfigDate(host);
        settings.setConfigRepository(param);

        String protocolTypeValue = preferences.getString(StringTable.get(317), StringTable.get(318));
        assert protocolTypeValue != null;
        // A non-numeric stored value throws NumberFormatException here.
        Integer protocolType = Integer.parseInt(protocolTypeValue);
        settings.setTunnelType(protocolType);

        Log.d(logTag, StringTable.get(319));

        // This runs after the earlier override, so for type 1 with an empty payload this cert key
        // wins.
        if (protocolType == 1 && settings.getPayloadSettings().isEmpty()) {
            settings.setCertKey(StringTable.get(320));
        }

        // Only 2 to 5 choose a mode; 0, 1 and any other value stay plain. For example, 3 gives
        // http_post.
        int rawObfsMode = preferences.getInt(StringTable.get(321), 0);

        Profile.ObfsMode mode = Profile.ObfsMode.plain;
        if (rawObfsMode != 0) {
            switch (rawObfsMode) {
                case 2:
                    mode = Profile.ObfsMode.http_simple;
                    break;
                case 3:
                    mode = Profile.ObfsMode.http_post;
                    break;
                case 4:
                    mode = Profile.ObfsMode.random_head;
                    break;
                case 5:
                    mode = Profile.ObfsMode.tls12_ticket_auth;
                    break;
            }
        }

        settings.setShadowsocksType(mode);

        assert username != null && password != null;
        // If either value equals its table entry, both credentials are set to null; otherwise both
        // are kept.
        if (username.equals(StringTable.get(322)) || password.equals(StringTable.get(323))) {
            settings.setAuthUsername(null);
            settings.setAuthPassword(null);
        } else {
            settings.setAuthUsername(username);
            settings.setAuthPassword(password);
        }

        return settings;
    }

}
