package app.listener;

/**
 * The VPN connection callback (VpnClient.setCallback(MainActivity)): onDisconnected when the
 * session ended, onPermissionDenied when the VPN permission was refused, onConnected when the
 * tunnel is up.
 */
public interface ResultListener {
    void onDisconnected();

    void onPermissionDenied();

    void onConnected();
}
