package me.norvedor.tunnelcat.core.models;

public class ConnectionSettings {
    /**
     * Key and certificate material is stored as plain strings; tlsKey has a setter but no getter,
     * so outside code can write it but only toString reads it back.
     */
    private String tlsKey;
    private String privKey;
    private String caKey;
    private String certKey;
    /**
     * No method of this class assigns configVersion, so unless it is set reflectively it stays
     * null and toString prints null for it.
     */
    private Float configVersion;
    private String configDate;
    /**
     * configRepository and configType, like tlsKey, have setters but no getters here.
     */
    private String configRepository;
    private String configAuthor;
    private String configType;
    private String payloadSettings;
    /**
     * Boxed Integer, so getTunnelType returns null when it was never set, and unboxing that into
     * an int throws NullPointerException.
     */
    private Integer tunnelType;
    private String proxyOption;
    private String authUsername;
    private String authPassword;
    /**
     * Holds one of the five Profile.ObfsMode constants, or null when setShadowsocksType was never
     * called.
     */
    private Profile.ObfsMode shadowsocksType;


    public Profile.ObfsMode getShadowsocksType() {
        return shadowsocksType;
    }

    public void setTunnelType(Integer tunnelType) {
        this.tunnelType = tunnelType;
    }

    public void setProxyOption(String proxyOption) {
        this.proxyOption = proxyOption;
    }

    public void setShadowsocksType(Profile.ObfsMode shadowsocksType) {
        this.shadowsocksType = shadowsocksType;
    }

    public String getProxyOption() {
        return proxyOption;
    }

    public void setCaKey(String ca_key) {
        this.caKey = ca_key;
    }

    public String getCaKey() {
        return caKey;
    }

    public void setCertKey(String cert_key) {
        this.certKey = cert_key;
    }

    public String getCertKey() {
        return certKey;
    }

    public void setAuthPassword(String authPassword) {
        this.authPassword = authPassword;
    }

    public String getAuthPassword() {
        return authPassword;
    }

    public void setAuthUsername(String authUsername) {
        this.authUsername = authUsername;
    }

    public String getAuthUsername() {
        return authUsername;
    }

    public void setPrivKey(String priv_key) {
        this.privKey = priv_key;
    }

    public Integer getTunnelType() {
        return tunnelType;
    }

    public void setTlsKey(String tls_key) {
        this.tlsKey = tls_key;
    }

    public String getPrivKey() {
        return privKey;
    }

    public void setPayloadSettings(String payloadSettings) {
        this.payloadSettings = payloadSettings;
    }

    public String getPayloadSettings() {
        return payloadSettings;
    }

    public void setConfigAuthor(String configAuthor) {
        this.configAuthor = configAuthor;
    }

    public void setConfigDate(String configDate) {
        this.configDate = configDate;
    }

    public String getConfigAuthor() {
        return configAuthor;
    }

    public String getConfigDate() {
        return configDate;
    }

    public void setConfigType(String configType) {
        this.configType = configType;
    }

    public void setConfigRepository(String configRepository) {
        this.configRepository = configRepository;
    }

    @Override
    public String toString() {
        // Labels the output Configuration and uses snake_case keys instead of the field names;
        // string values are wrapped in single quotes, so an unset string prints as 'null' while an
        // unset number prints as null.
        return "Configuration{" +
                "tls_key='" + tlsKey + '\'' +
                ", priv_key='" + privKey + '\'' +
                ", ca_key='" + caKey + '\'' +
                ", cert_key='" + certKey + '\'' +
                ", config_version=" + configVersion +
                ", config_date='" + configDate + '\'' +
                ", config_repository='" + configRepository + '\'' +
                ", config_author='" + configAuthor + '\'' +
                ", config_type='" + configType + '\'' +
                ", payload_settings='" + payloadSettings + '\'' +
                ", tunnel_type=" + tunnelType +
                ", proxy_option='" + proxyOption + '\'' +
                ", auth_username='" + authUsername + '\'' +
                ", auth_password='" + authPassword + '\'' +
                ", shadowsocksType=" + shadowsocksType +
                '}';
    }
}
