/*
 * Robolectric tests that drive MainActivity and the screens it opens (side menu, feedback, offer
 * screens) by tapping views and running main-looper time, then check the on-screen text, the
 * managers' state, the batches BackendServer has received, and the started intents, toasts and
 * dialogs. The private helpers wrap repeated steps: menu taps a view and lets the drawer settle,
 * connect taps the connect control, grants the VPN permission and waits for the tunnel, and store
 * writes a preference before launch so the app reads it on start. launch, tap, text, waitFor, app
 * and answerVpnPermission are inherited from AppTest.
 */
package encrypt.vpn.main.ui.view.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.drawerlayout.widget.DrawerLayout;
import app.AppTest;
import app.ads.AdManager;
import app.vpn.account.data.UserStore;
import app.vpn.core.billing.BillingManager;
import app.vpn.core.control.manager.*;
import backend.BackendServer;
import billing.BillingService;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.encrypt.vpn.secure.servers.proxy.R;
import com.vungle.warren.Vungle;
import encrypt.vpn.main.ui.view.dialog.LoadingDialog;
import java.time.Duration;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import tunnel.VpnClient;

public class HomeScreenTest extends AppTest {
    /**
     * Runs one second of main-looper time so the drawer's open or close animation gets its posted
     * steps, then computeScroll advances the drawer's settling and a last idle runs what that
     * posted, so open() reads the final state straight after.
     */
    private static void menu(MainActivity a, int id) throws Exception {
        tap(a.findViewById(id));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ((DrawerLayout) a.findViewById(R.id.drawer_layout)).computeScroll();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * 3 is Gravity.LEFT, so this asks only about the drawer on the left edge.
     */
    private static boolean open(MainActivity a) {
        return ((DrawerLayout) a.findViewById(R.id.drawer_layout)).isDrawerOpen(3);
    }

    /**
     * Skips the first from batches, so only events logged after a mark count. The name is matched
     * with its quotes, so "click" would not match inside "click_get_premium_button".
     */
    private static boolean logged(int from, String event) {
        return BackendServer.logs().stream().skip(from).anyMatch(s -> s.contains("\"" + event + "\""));
    }

    /**
     * Reads the message of the dialog shown last; with no dialog shown, or one without a
     * prompt_message view, this throws a NullPointerException.
     */
    private static String prompt() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.prompt_message)).getText().toString();
    }

    /**
     * Returns only once VpnClient reports a live tunnel, so callers can rely on being connected
     * afterwards.
     */
    private static void connect(MainActivity a) throws Exception {
        tap(a.findViewById(R.id.open_click));
        answerVpnPermission(a, Activity.RESULT_OK);
        waitFor(VpnClient::isConnected);
    }

    /**
     * Mode 0 is the private mode. Any value that is not a String is cast to Long, so pass 2L
     * rather than 2. commit writes synchronously, so the value is stored before launch reads it.
     */
    private static void store(String prefs, String key, Object value) {
        android.content.SharedPreferences.Editor e = app().getSharedPreferences(prefs, 0).edit();
        (value instanceof String ? e.putString(key, (String) value) : e.putLong(key, (Long) value)).commit();
    }

    // Home screen, /init loaded (user id, config, servers pinged), ad networks started
    @Test
    public void start() throws Exception {
        MainActivity a = launch();
        // The free time only reads 00:30:00 after /init has answered, and the two SDK checks make
        // sure both ad networks have finished starting before the asserts below.
        waitFor(() -> text(a, R.id.user_free_time).equals("Free Time : 00:30:00") && Vungle.isInitialized() && TTAdSdk.isInitSuccess());
        assertEquals("Smart Connect", text(a, R.id.server_name));
        assertEquals("Tap to connect", text(a, R.id.connect_state));
        // This config value comes from the /init reply; videoFreeTime depends on it.
        assertEquals(3600, UserManager.getInstance().getConfig(a).getAllVideoTime());
        assertEquals(7, ServerManager.getInstance().getServers().size());
        // One server must come out unavailable and another available, which shows the ping results
        // reached each server's state.
        assertFalse(ServerManager.getInstance().findServer("127.0.0.9").isAvailable());
        assertTrue(ServerManager.getInstance().findServer("127.0.0.2").isAvailable());
        menu(a, R.id.email_suggest);
        assertTrue(open(a));
        // The id row is checked only with the menu open; noUser checks that the same view is GONE
        // when /init failed.
        assertEquals("ID:" + UserStore.getInstance().getCurrentUser().getId(), text(a, R.id.user_id));
    }

    // Countdown ticks while connected; at zero the tunnel drops; no time left -> dialog 2; returning user gets no init time
    @Test
    public void freeTime() throws Exception {
        // A stored user id makes the app treat this as a returning user, so the 2 s stored next
        // are not topped up to 00:30:00 at launch.
        store("user_info", "user_id", "42");
        store("free_time", "remaining_time", 2L);
        MainActivity a = launch();
        // Checked right after launch, before any tick.
        assertEquals("Free Time : 00:00:02", text(a, R.id.user_free_time));
        connect(a);
        // While connected, one tick takes 2 s to 1 s.
        waitFor(() -> text(a, R.id.user_free_time).equals("Free Time : 00:00:01"));
        // Both conditions are awaited together because reaching 0 is what drops the tunnel.
        waitFor(() -> !VpnClient.isConnected() && text(a, R.id.user_free_time).equals("Free Time : 00:00:00"));
        // With no time left, a connect tap shows the prompt instead of connecting.
        tap(a.findViewById(R.id.open_click));
        assertEquals(a.getString(R.string.prompt_free_time_over), prompt());
    }

    // A ready rewarded video plays and its completion adds all_video_time
    @Test
    public void videoFreeTime() throws Exception {
        MainActivity a = launch();
        // The tap below plays a video only once one is loaded, and the ad load answers on the main
        // looper, hence the wait.
        waitFor(() -> AdManager.getInstance().isVideoReady(a));
        tap(a.findViewById(R.id.free_time_rl));
        // 00:30:00 (1800 s) plus all_video_time 3600 s gives 5400 s, shown as 01:30:00.
        waitFor(() -> text(a, R.id.user_free_time).equals("Free Time : 01:30:00"));
    }

    // No video: loading 3 s, then bonus no_loaded_time (dialog 4) under the threshold, else dialog 3
    @Test
    public void noVideoFreeTime() throws Exception {
        MainActivity a = launch();
        // Reads back the config the app saved from /init, so the rewrite below changes only two
        // keys and keeps the rest.
        JSONObject c = new JSONObject(app().getSharedPreferences("remote_config", 0).getString("config", ""));
        // With no video source, the tap falls back to the timed loading path. The threshold of
        // 2000 s lies between the 1800 s at start and the 2700 s after one bonus.
        store("remote_config", "config", c.put("video_play_sort", "none").put("surplus_threshold_time", 2000).toString());
        // First pass: 1800 s is under 2000, so the bonus is added and the time becomes 00:45:00
        // (2700 s). Second pass: 2700 s is over the threshold, so the enough prompt shows and the
        // time stays 00:45:00.
        for (int r : new int[] {R.string.prompt_bonus_time, R.string.prompt_free_time_enough}) {
            tap(a.findViewById(R.id.free_time_rl));
            assertTrue(ShadowDialog.getLatestDialog() instanceof LoadingDialog && ShadowDialog.getLatestDialog().isShowing());
            // At 2.9 s the loading dialog must still be up; the last 0.1 s reaches the 3 s mark,
            // after which the latest dialog is the result prompt.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            assertEquals(a.getString(r), prompt());
            assertEquals("Free Time : 00:45:00", text(a, R.id.user_free_time));
        }
    }

    // Side menu opens/closes, logs taps, feedback, rate us, upgrade only with a network
    @Test
    public void sideMenu() throws Exception {
        MainActivity a = launch();
        // Marks how many batches exist, so logged() counts only events from this test's taps.
        int n = BackendServer.logs().size();
        menu(a, R.id.email_suggest);
        assertTrue(open(a));
        tap(a.findViewById(R.id.layout_go_premium));
        tap(a.findViewById(R.id.vip_click));
        // Log batches are posted over HTTP rather than at once, so the check waits for both
        // events.
        waitFor(() -> logged(n, "click_get_premium_button") && logged(n, "home_page_click_vip_button"));
        tap(a.findViewById(R.id.layout_contact_us));
        // Robolectric records the started intent instead of running it, so FeedBackUI is built by
        // hand from that intent.
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(FeedBackUI.class.getName(), i.getComponent().getClassName());
        FeedBackUI f = Robolectric.buildActivity(FeedBackUI.class, i).setup().get();
        tap(f.findViewById(R.id.feedback_send));
        // An empty message gives a toast and starts nothing.
        assertEquals("Please enter a message", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(f).getNextStartedActivity());
        ((EditText) f.findViewById(R.id.feedback_message)).setText("slow");
        tap(f.findViewById(R.id.feedback_send));
        // A non-empty message becomes a SENDTO mail intent carrying the text as EXTRA_TEXT.
        i = shadowOf(f).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, i.getAction());
        assertEquals("mailto:support@example.com", i.getDataString());
        assertEquals("slow", i.getStringExtra(Intent.EXTRA_TEXT));
        // Rate us and upgrade both open the store page for this app's package name.
        String market = "market://details?id=" + a.getPackageName();
        tap(a.findViewById(R.id.layout_rate_us));
        assertEquals(market, shadowOf(a).getNextStartedActivity().getDataString());
        // Rating also records isSubmit in type_Evaluate.
        assertTrue(a.getSharedPreferences("type_Evaluate", 0).getBoolean("isSubmit", false));
        ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is saved so it can be put back, because later steps need a network.
        NetworkInfo net = cm.getActiveNetworkInfo();
        // With no active network, the upgrade entry starts nothing.
        shadowOf(cm).setActiveNetworkInfo(null);
        tap(a.findViewById(R.id.layout_upgrade_app));
        assertNull(shadowOf(a).getNextStartedActivity());
        shadowOf(cm).setActiveNetworkInfo(net);
        tap(a.findViewById(R.id.layout_upgrade_app));
        assertEquals(market, shadowOf(a).getNextStartedActivity().getDataString());
        menu(a, R.id.back);
        assertFalse(open(a));
    }

    // Rule: with no user (/init failed) the menu hides the id
    @Test
    public void noUser() throws Exception {
        // Stopping the backend before the activity is created makes /init fail; the test waits for
        // the failure toast before opening the menu.
        BackendServer.stop();
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> "Failed to load data, please try again".equals(ShadowToast.getTextOfLatestToast()));
        menu(a, R.id.email_suggest);
        assertEquals(View.GONE, a.findViewById(R.id.user_id).getVisibility());
    }

    // A purchase makes the user VIP and closes offer screens; VIP has no countdown; a failure
    @Test
    public void purchases() throws Exception {
        MainActivity a = launch();
        // Three offer screens are opened first, so the purchase can be seen to finish each of
        // them.
        Activity[] offers = {Robolectric.buildActivity(VIPActivity.class).setup().get(),
                Robolectric.buildActivity(PushOfferActivity.class).setup().get(),
                Robolectric.buildActivity(VideoConfirmActivity.class).setup().get()};
        // purchasing is set by hand, as if a purchase flow were under way; the result handling
        // must clear it again.
        BillingManager.getInstance().purchasing = true;
        // addPurchase calls the callback the app registered with BillingService.connect on this
        // thread; the idle after it runs the UI work that callback posted.
        BillingService.addPurchase("vip_month", "paid");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Payment successful", ShadowToast.getTextOfLatestToast());
        // A VIP user no longer gets the free-time entry.
        assertEquals(View.GONE, a.findViewById(R.id.free_time_rl).getVisibility());
        assertFalse(BillingManager.getInstance().purchasing);
        for (Activity o : offers) {
            assertTrue(o.isFinishing());
        }
        connect(a);
        // Two seconds connected would tick a free user down, but a VIP user has no timer, so the
        // remaining time stays at 1800 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(MainActivity.freeTimer);
        assertEquals(1800, FreeTimeManager.getInstance().getRemainingTime());
        BillingManager.getInstance().purchasing = true;
        // An error reported while purchasing is set must give the failure toast and clear the
        // flag.
        BillingService.reportError(6);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Payment failed", ShadowToast.getTextOfLatestToast());
        assertFalse(BillingManager.getInstance().purchasing);
    }

    // Back moves the task to the background
    @Test
    public void backKey() throws Exception {
        MainActivity a = launch();
        // true means the Back press was consumed, and the task went to the background instead of
        // the activity finishing.
        assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(shadowOf(a).isTaskMovedToBack());
    }
}
