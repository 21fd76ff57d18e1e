// Stand-in for the VPN engine (de.blinkt.openvpn); only the members the app calls.
package de.blinkt.openvpn.core;

public class Connection {
    public enum ProxyType { NONE, HTTP, SOCKS5, ORBOT }

    public String mServerName = "openvpn.example.com";
    public String mServerPort = "1194";
    public boolean mUseUdp = true;
    public String mProxyName = "proxy.example.com";
    public String mProxyPort = "8080";
    public ProxyType mProxyType = ProxyType.NONE;
}
