/*
 * Turns the end of a connection into an analytics event whose name is the stored connect type plus
 * a suffix: _disconnect when the tunnel had been up, _failed when it had not. setConnectType must
 * be called first. Until then the type is empty and the events carry only the suffix.
 */
package app.vpn.core.control.manager;

import android.app.Activity;
import android.content.Context;

import app.log.LogManager;
import encrypt.vpn.main.ui.view.activity.MainActivity;

/**
 * Reports the end of a session or a failed attempt. A failed smart connect ("auto_connect")
 * sends message 1 to MainActivity's handler, so the next server of the smart order is tried.
 */
public class ConnectReporter {
    private static ConnectReporter instance = null;
    private Activity activity = null;
    private String connectType = "";

    private ConnectReporter() {
    }

    public static ConnectReporter getInstance() {
        if (instance == null) {
            instance = new ConnectReporter();
        }
        return instance;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setConnectType(String connectType) {
        this.connectType = connectType;
    }

    public void reportDisconnect(Context context, String host, boolean connected) {
        if (connected) {
            LogManager.getInstance().logEvent(context, connectType + "_disconnect");
        } else {
            LogManager.getInstance().logEvent(context, connectType + "_failed");
            // A failed auto_connect with no MainActivity instance is logged and nothing more.
            if ("auto_connect".equals(connectType) && MainActivity.instance != null) {
                MainActivity.instance.handler.sendEmptyMessage(1);
            }
        }
    }
}
