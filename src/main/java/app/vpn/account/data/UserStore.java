/*
 * Persists the user id in private shared preferences reached through
 * SpddeyVpnApplication.instance, so callers pass no context. getCurrentUser rebuilds a UserInfo
 * holding only that id, and save writes it back synchronously.
 */
package app.vpn.account.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.bige0.shadowsocksr.SpddeyVpnApplication;

import app.vpn.account.model.UserInfo;

/**
 * Keeps the current user's id under "user_id" in the "user_info" prefs.
 */
public class UserStore {
    private static UserStore instance = null;

    private UserStore() {
    }

    public static UserStore getInstance() {
        if (instance == null) {
            instance = new UserStore();
        }
        return instance;
    }

    private SharedPreferences getPrefs() {
        return SpddeyVpnApplication.instance.getSharedPreferences("user_info", Context.MODE_PRIVATE);
    }

    /**
     * The saved user, or null when none was saved.
     */
    public UserInfo getCurrentUser() {
        String id = getPrefs().getString("user_id", "");
        // A missing key yields the default "", so an id saved as empty also reads back as no user.
        if ("".equals(id)) {
            return null;
        }
        UserInfo user = new UserInfo();
        user.setId(id);
        return user;
    }

    public void save(UserInfo user) {
        // commit writes synchronously before returning, so a getCurrentUser that follows sees the
        // new id.
        getPrefs().edit().putString("user_id", user.getId()).commit();
    }
}
