/*
 * Counts the user's free seconds down in memory and writes every change straight to preferences,
 * so the stored value follows the counter. init must run first. Before it, prefs is null and
 * changes stay in memory only, and calling it again reloads the stored value over the in-memory
 * one. The counter methods are synchronized on the singleton; the video count is kept separately
 * in the same preferences file.
 */
package app.vpn.core.control.manager;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Remaining free time in seconds, kept under "remaining_time" in the "free_time" prefs, and the
 * count of watched videos under "video_times".
 */
public class FreeTimeManager {
    private static FreeTimeManager instance = null;
    private SharedPreferences prefs = null;
    private long remainingTime = 0L;

    private FreeTimeManager() {
    }

    public static FreeTimeManager getInstance() {
        if (instance == null) {
            instance = new FreeTimeManager();
        }
        return instance;
    }

    public synchronized void init(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("free_time", Context.MODE_PRIVATE);
        remainingTime = prefs.getLong("remaining_time", 0L);
    }

    /**
     * One second less, not below 0.
     */
    public synchronized void tick() {
        // Calling tick at 0 neither changes nor writes anything.
        if (remainingTime > 0L) {
            remainingTime--;
            save();
        }
    }

    public synchronized long getRemainingTime() {
        return remainingTime;
    }

    public synchronized void addTime(int seconds) {
        remainingTime += seconds;
        save();
    }

    public String getFormattedTime(Context context) {
        long time = getRemainingTime();
        // Hours are not wrapped: 3725 seconds gives 01:02:05 and 90000 gives 25:00:00.
        return String.format(java.util.Locale.US, "%02d:%02d:%02d", time / 3600, (time / 60) % 60, time % 60);
    }

    public void onVideoWatched(Context context) {
        // Uses the context passed in rather than the stored prefs, so the count works before init.
        SharedPreferences videoPrefs = context.getSharedPreferences("free_time", Context.MODE_PRIVATE);
        videoPrefs.edit().putInt("video_times", videoPrefs.getInt("video_times", 0) + 1).commit();
    }

    private void save() {
        if (prefs != null) {
            // commit is synchronous, so every tick and addTime waits for the write to finish.
            prefs.edit().putLong("remaining_time", remainingTime).commit();
        }
    }
}
