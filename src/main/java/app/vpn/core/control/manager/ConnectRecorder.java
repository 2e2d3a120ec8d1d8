/*
 * Each record call sets the success flag and increments the stored count in a single synchronous
 * commit. The old count is read just before the edit, so a stored 4 becomes 5, and a missing count
 * starts from 0, so the first record stores 1.
 */
package app.vpn.core.control.manager;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Records a successful connection: "conn_success" and the count "times" in the "conn_times"
 * prefs. AppEventTracker clears conn_success.
 */
public class ConnectRecorder {
    private static ConnectRecorder instance = null;

    private ConnectRecorder() {
    }

    public static ConnectRecorder getInstance() {
        if (instance == null) {
            instance = new ConnectRecorder();
        }
        return instance;
    }

    public void record(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("conn_times", Context.MODE_PRIVATE);
        prefs.edit()
                .putBoolean("conn_success", true)
                .putInt("times", prefs.getInt("times", 0) + 1)
                .commit();
    }
}
