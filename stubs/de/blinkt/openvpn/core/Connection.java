// Stand-in for the VPN engine (de.blinkt.openvpn); only the members the app calls.
package de.blinkt.openvpn.core;

public class Connection {
    public enum ProxyType { NONE, HTTP, SOCKS5, ORBOT }

    public String serverName = "openvpn.example.com";
    public String serverPort = "1194";
    public boolean udp = true;
    public String proxyName = "proxy.example.com";
    public String proxyPort = "8080";
    public ProxyType h = ProxyType.NONE;
}
