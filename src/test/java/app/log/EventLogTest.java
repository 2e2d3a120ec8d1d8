/*
 * Checks three things: event logging at start and through LogManager, the pending-log store
 * ServerLogStore, and AppEventTracker.refreshLoginState. Results are read from SharedPreferences,
 * ShadowLog and the log list BackendServer received. The helpers only read: prefs opens a private
 * preferences file, logged finds an exact message under a tag, and stored returns the raw pending
 * batch or "".
 */
package app.log;

import static org.junit.Assert.*;

import android.content.SharedPreferences;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import app.AppTest;
import backend.BackendServer;
import encrypt.vpn.main.ui.view.activity.MainActivity;

public class EventLogTest extends AppTest {
    static final long DAY = 86400000L;

    static SharedPreferences prefs(String name) {
        return app().getSharedPreferences(name, 0);
    }

    static boolean logged(String tag, String msg) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.equals(msg));
    }

    static String stored() {
        return prefs("server_log_file").getString("server_log_key", "");
    }

    // A start event reaches the Facebook logger, the analytics sink and the backend; old login and evaluate flags refresh
    @Test
    public void startEventReachesAllSinksAndFlagsRefresh() throws Exception {
        long now = System.currentTimeMillis();
        // Flags seeded before launch are past their limits: a login 8 days old and an evaluate
        // flag shown 2 days ago.
        prefs("login_files").edit().putLong("login_time", now - 8 * DAY).commit();
        prefs("type_Evaluate").edit().putLong("has_show_day", now - 2 * DAY).putBoolean("has_show", true).commit();
        prefs("conn_times").edit().putBoolean("conn_success", true).commit();
        launch();
        // The quotes match the whole event name inside the uploaded JSON.
        waitFor(() -> BackendServer.logs().toString().contains("\"page_home\""));
        assertTrue(logged("AppEventsLogger", "page_home"));
        assertTrue(logged("VpnApp", "Analytics event: page_home"));
        assertTrue(prefs("login_files").getLong("login_time", 0) >= now);
        assertFalse(prefs("type_Evaluate").getBoolean("has_show", true));
        assertEquals(0, prefs("type_Evaluate").getLong("has_show_day", 1));
        assertFalse(prefs("conn_times").getBoolean("conn_success", true));
    }

    // Uploads that fail while the backend is down keep the batch; the next upload sends it once
    @Test
    public void failedUploadKeepsBatchForNextWithoutDuplicates() throws Exception {
        MainActivity a = launch();
        // With BackendServer down, each upload fails and the event stays in the stored batch.
        BackendServer.stop();
        LogManager.getInstance().logEvent(a, "e1");
        waitFor(() -> stored().contains("e1"));
        LogManager.getInstance().logEvent(a, "e2");
        waitFor(() -> stored().contains("e2"));
        BackendServer.start(BackendServer.defaultPort());
        LogManager.getInstance().logEvent(a, "e3");
        waitFor(() -> BackendServer.logs().toString().contains("e3"));
        String all = BackendServer.logs().toString();
        for (String e : new String[] {"\"e1\"", "\"e2\"", "\"e3\""}) {
            // indexOf equal to lastIndexOf means each event was uploaded at most once; on failure,
            // the message prints the whole log.
            assertEquals(all, all.indexOf(e), all.lastIndexOf(e));
        }
    }

    // refreshLoginState keeps a login under 7 days and flags shown under a day ago; isSubmit keeps the flags
    @Test
    public void refreshLoginStateRules() {
        long now = System.currentTimeMillis();
        SharedPreferences login = prefs("login_files"), ev = prefs("type_Evaluate");
        // 6 days is under the 7-day limit and half a day is under one day, so nothing changes.
        login.edit().putLong("login_time", now - 6 * DAY).commit();
        ev.edit().putLong("has_show_day", now - DAY / 2).putBoolean("has_show", true).commit();
        AppEventTracker.refreshLoginState(app());
        assertEquals(now - 6 * DAY, login.getLong("login_time", 0));
        assertTrue(ev.getBoolean("has_show", false));
        // Exactly 7 days already counts as expired, so the login time is refreshed; with isSubmit
        // set, the 2-day-old evaluate flag stays as it was.
        login.edit().putLong("login_time", now - 7 * DAY).commit();
        ev.edit().putLong("has_show_day", now - 2 * DAY).putBoolean("isSubmit", true).commit();
        AppEventTracker.refreshLoginState(app());
        assertTrue(login.getLong("login_time", 0) >= now);
        assertEquals(now - 2 * DAY, ev.getLong("has_show_day", 0));
        assertTrue(ev.getBoolean("has_show", false));
    }

    // saveLogs writes into empty storage, merges skipping same event+time; takeLogs empties
    @Test
    public void serverLogStoreMergesAndTakes() throws Exception {
        ServerLogStore s = ServerLogStore.getInstance();
        s.init(app());
        assertNull(s.takeLogs());
        // The repeat of a at time 5 is dropped; a at 6 and b at 5 differ in time or event, so both
        // are kept.
        s.saveLogs(new JSONArray("[{event:a,time:5}]"));
        s.saveLogs(new JSONArray("[{event:a,time:5},{event:a,time:6},{event:b,time:5}]"));
        assertEquals("[{\"event\":\"a\",\"time\":5},{\"event\":\"a\",\"time\":6},{\"event\":\"b\",\"time\":5}]",
                s.takeLogs().toString());
        assertNull(s.takeLogs());
        // Saving an empty array stores nothing, so takeLogs still returns null.
        s.saveLogs(new JSONArray());
        assertNull(s.takeLogs());
    }
}
