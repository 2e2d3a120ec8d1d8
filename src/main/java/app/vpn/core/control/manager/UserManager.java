/*
 * Stores the user type and the latest remote config JSON in private shared preferences.
 * getUserType and setVip go through the application instance and the "user_type" file, while the
 * config calls use the caller's context. getConfig reparses the stored JSON on every call and
 * returns a new object, so a saveConfig is seen on the next read.
 */
package app.vpn.core.control.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.bige0.shadowsocksr.SpddeyVpnApplication;

import org.json.JSONObject;

import app.channel.RemoteConfig;
import app.util.Logger;

/**
 * The user type (100 = VIP) and the remote config. A user becomes VIP only through a successful
 * payment (HomeManager.onPaymentSuccess); the type is kept under "user_type" in the "user_type"
 * prefs. The config is the last backend answer, kept as JSON under "config" in the
 * "remote_config" prefs.
 */
public class UserManager {
    private static UserManager instance = null;

    private UserManager() {
    }

    public static UserManager getInstance() {
        if (instance == null) {
            instance = new UserManager();
        }
        return instance;
    }

    public int getUserType() {
        // Reads through the application instance, so the application's onCreate must have run
        // first. A missing key gives 0, which is not VIP.
        return SpddeyVpnApplication.instance.getSharedPreferences("user_type", Context.MODE_PRIVATE)
                .getInt("user_type", 0);
    }

    void setVip() {
        // commit writes synchronously, so a getUserType right after this returns 100.
        SpddeyVpnApplication.instance.getSharedPreferences("user_type", Context.MODE_PRIVATE).edit()
                .putInt("user_type", 100).commit();
    }

    /**
     * A new RemoteConfig parsed from the cached answer; with none cached, its defaults.
     */
    public RemoteConfig getConfig(Context context) {
        RemoteConfig config = new RemoteConfig();
        String json = getPrefs(context).getString("config", "");
        if (!"".equals(json)) {
            try {
                // A parse failure is logged rather than thrown, and the caller still gets a config
                // object.
                config.parseFrom(new JSONObject(json));
            } catch (Exception e) {
                Logger.logError(e);
            }
        }
        return config;
    }

    void saveConfig(Context context, JSONObject config) {
        getPrefs(context).edit().putString("config", config.toString()).commit();
    }

    private SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("remote_config", Context.MODE_PRIVATE);
    }
}
