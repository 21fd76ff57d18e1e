// Stand-in for the VPN engine (de.blinkt.openvpn); only the members the app calls.
package de.blinkt.openvpn.core;

import de.blinkt.openvpn.VpnProfile;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

public class ConfigParser {
    /** Thrown when the config cannot give a usable profile. */
    public static class ConfigParseError extends IOException {
        public ConfigParseError(String msg) { super(msg); }
    }

    private final List<String[]> remotes = new ArrayList<>(); // host, port, proto-or-null
    private boolean udp = true;
    private String proxyHost, proxyPort;
    private Connection.ProxyType proxyType = Connection.ProxyType.NONE;

    public void parseConfig(Reader reader) throws IOException {
        BufferedReader br = new BufferedReader(reader);
        String line;
        while ((line = br.readLine()) != null) {
            String t = line.trim();
            if (t.isEmpty() || t.startsWith("#") || t.startsWith(";")) continue;
            String[] w = t.replace("\"", "").split("\\s+");
            // Only remote, proto and the two proxy directives are read, and every other directive
            // or inline block is skipped silently, while the real ConfigParser also reads keys,
            // certificates, auth and routing options.
            switch (w[0]) {
                case "remote":
                    if (w.length < 2) throw new ConfigParseError("remote needs a host");
                    remotes.add(new String[]{w[1], w.length > 2 ? w[2] : "1194", w.length > 3 ? w[3] : null});
                    break;
                case "proto":
                    if (w.length > 1) udp = w[1].startsWith("udp");
                    break;
                case "http-proxy":
                case "socks-proxy":
                    if (w.length < 2) throw new ConfigParseError(w[0] + " needs a host");
                    boolean http = w[0].equals("http-proxy");
                    proxyHost = w[1];
                    proxyPort = w.length > 2 ? w[2] : (http ? "8080" : "1080");
                    proxyType = http ? Connection.ProxyType.HTTP : Connection.ProxyType.SOCKS5;
                    break;
            }
        }
    }

    public VpnProfile convertProfile() throws ConfigParseError {
        if (remotes.isEmpty()) throw new ConfigParseError("No remote line in config");
        VpnProfile p = new VpnProfile("converted Profile");
        p.mConnections = new Connection[remotes.size()];
        for (int i = 0; i < remotes.size(); i++) {
            String[] r = remotes.get(i);
            Connection c = new Connection();
            c.mServerName = r[0];
            c.mServerPort = r[1];
            c.mUseUdp = r[2] == null ? udp : r[2].startsWith("udp");
            c.mProxyType = proxyType;
            if (proxyHost != null) { c.mProxyName = proxyHost; c.mProxyPort = proxyPort; }
            p.mConnections[i] = c;
        }
        return p;
    }
}
