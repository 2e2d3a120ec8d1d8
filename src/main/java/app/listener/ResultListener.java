package app.listener;

/**
 * The VPN connection callback (VpnClient.setCallback(MainActivity)): onSuccess when the session
 * ended, onFailure when the VPN permission was refused, onCancel when the tunnel is up.
 */
public interface ResultListener {
    void onSuccess();

    void onFailure();

    void onCancel();
}
