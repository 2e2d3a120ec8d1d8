/*
 * Reports whether the device's active network is connected, showing a short toast when it is not.
 * One lazily created shared instance serves all callers, and each call asks the
 * ConnectivityManager afresh, so nothing is cached between checks.
 */
package app.vpn.core.control.manager;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.vpn.core.util.ui.UiHelper;

/**
 * Whether the active network is connected; a toast says so when it is not.
 */
public class NetworkChecker {
    private static NetworkChecker instance = null;

    private NetworkChecker() {
    }

    public static NetworkChecker getInstance() {
        if (instance == null) {
            instance = new NetworkChecker();
        }
        return instance;
    }

    public boolean isAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network (null) is treated the same as a network that is not connected: both
        // fall through to the toast and return false.
        if (info != null && info.isConnected()) {
            return true;
        }
        UiHelper.showToast(context, "No network connection");
        return false;
    }
}
