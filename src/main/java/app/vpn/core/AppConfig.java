/*
 * Static fields shared across the process: three boolean flags, the user that HomeManager.loadData
 * sets, and connection settings read from system properties once, when the class is first loaded,
 * so later property changes are not picked up.
 */
package app.vpn.core;

import app.vpn.account.model.UserInfo;

/**
 * Process-wide flags and connection settings. The backend URL and the tunnel port are settings
 * (system properties) that point at this machine by default.
 */
public class AppConfig {
    public static boolean autoConnectStarted = false;
    public static boolean pingLogged = false;
    public static boolean logUploaded = false;
    public static UserInfo currentUser = null;

    // The tunnel server's default port, key and cipher.
    public static String defaultPort = System.getProperty("vpn.tunnel.port", "18388");
    public static String defaultKey = System.getProperty("vpn.tunnel.key", "default-key");
    public static String defaultMode = "aes-256-cfb";

    /**
     * HomeManager appends /init and ServerLogUploader appends /log to this base.
     */
    public static String backendUrl = System.getProperty("vpn.backend.url", "http://localhost:18080");
}
