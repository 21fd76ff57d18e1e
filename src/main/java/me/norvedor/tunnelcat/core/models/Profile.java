/*
 * Mutable record of one server: numeric id, name, IP and domain, location, provider, a numeric
 * type, free-text info, and one port each for stunnel, OpenVPN, HTTP, SSH and SOCKS. It also hosts
 * the ObfsMode enum that ConnectionSettings uses for its shadowsocks setting. Accessors only store
 * and return values. The boxed ports and type stay null until set, while serverId is a primitive
 * that defaults to 0.
 */
package me.norvedor.tunnelcat.core.models;

public class Profile {
    /**
     * serverId has a setter but no getter, so toString is its only reader here.
     */
    private int serverId;
    private String serverName;
    private String serverIp;
    private String serverDomain;
    private String serverLocation;
    private String serverProvider;
    private Integer serverType;
    private String serverInfo;
    /**
     * Each port is a boxed Integer: a getter returns null for a port that was never set, and
     * unboxing that into an int throws NullPointerException.
     */
    private Integer stunnelPort;
    private Integer openvpnPort;
    private Integer httpPort;
    private Integer sshPort;
    private Integer socksPort;

    /**
     * Constant names are lower case with underscores, so name() and valueOf use exactly these
     * spellings, for example valueOf("tls12_ticket_auth"); any other spelling, including a
     * different case, makes valueOf throw IllegalArgumentException.
     */
    public enum ObfsMode {
        plain,
        http_simple,
        http_post,
        random_head,
        tls12_ticket_auth

    }

    public Integer getOpenvpnPort() {
        return openvpnPort;
    }

    public void setServerId(int server_id) {
        this.serverId = server_id;
    }

    public void setSshPort(Integer sshPort) {
        this.sshPort = sshPort;
    }

    public void setServerIp(String server_ip) {
        this.serverIp = server_ip;
    }

    public Integer getHttpPort() {
        return httpPort;
    }

    public void setSocksPort(Integer socksPort) {
        this.socksPort = socksPort;
    }

    public void setServerDomain(String server_domain) {
        this.serverDomain = server_domain;
    }


    public Integer getStunnelPort() {
        return stunnelPort;
    }


    public void setOpenvpnPort(Integer openvpnPort) {
        this.openvpnPort = openvpnPort;
    }

    public void setServerLocation(String server_location) {
        this.serverLocation = server_location;
    }

    public String getServerDomain() {
        return serverDomain;
    }

    public void setHttpPort(Integer httpPort) {
        this.httpPort = httpPort;
    }


    public void setServerName(String server_name) {
        this.serverName = server_name;
    }

    public String getServerInfo() {
        return serverInfo;
    }

    public void setStunnelPort(Integer stunnelPort) {
        this.stunnelPort = stunnelPort;
    }

    public void setServerProvider(String server_provider) {
        this.serverProvider = server_provider;
    }

    public String getServerIp() {
        return serverIp;
    }

    public void setServerType(Integer server_type) {
        this.serverType = server_type;
    }

    public void setServerInfo(String server_info) {
        this.serverInfo = server_info;
    }

    public String getServerLocation() {
        return serverLocation;
    }

    public String getServerName() {
        return serverName;
    }

    public String getServerProvider() {
        return serverProvider;
    }

    public Integer getServerType() {
        return serverType;
    }

    public Integer getSshPort() {
        return sshPort;
    }

    public Integer getSocksPort() {
        return socksPort;
    }

    @Override
    public String toString() {
        // Labels the output Servers and uses server_-prefixed keys; sshPort and socksPort are not
        // printed, so two profiles that differ only in those ports print the same.
        return "Servers{" +
                "server_id=" + serverId +
                ", server_name='" + serverName + '\'' +
                ", server_ip='" + serverIp + '\'' +
                ", server_domain='" + serverDomain + '\'' +
                ", server_location='" + serverLocation + '\'' +
                ", server_provider='" + serverProvider + '\'' +
                ", server_type=" + serverType +
                ", server_info='" + serverInfo + '\'' +
                ", server_stunnel_port=" + stunnelPort +
                ", server_openvpn_port=" + openvpnPort +
                ", server_http_port=" + httpPort +
                '}';
    }
}
