/*
 * Base class for the Robolectric tests. Before each test, resetState does two things: on its first
 * run it records every non-final static field of the STATEFUL classes, and on later runs it writes
 * those values back; it then resets BillingService and starts BackendServer. After each test,
 * stopTunnel closes the tunnel and the free-time timer. The main looper is paused, so subclasses
 * call launch first and then move the app on only through waitFor, tap, idle calls and
 * answerVpnPermission.
 */
package app;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowVpnService;

import app.vpn.core.control.manager.ServerManager;
import backend.BackendServer;
import billing.BillingService;
import encrypt.vpn.main.ui.view.activity.MainActivity;
import tunnel.VpnClient;

/**
 * Starts the backend stand-in, opens MainActivity from the manifest's launcher entry and puts the
 * app's process-wide state back to its first values before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * These classes are loaded by name with Class.forName, so every entry must exist on the test
     * classpath or resetState throws and every test fails; only their non-final static fields are
     * reset.
     */
    private static final String[] STATEFUL = {"app.vpn.core.AppConfig", "tunnel.VpnClient",
            "encrypt.vpn.main.ui.view.activity.MainActivity", "app.log.ServerLogStore",
            "app.vpn.account.data.UserStore", "app.vpn.core.billing.BillingManager",
            "app.vpn.core.control.manager.HomeManager", "app.vpn.core.control.manager.ServerManager",
            "app.vpn.core.control.manager.UserManager", "app.vpn.core.control.manager.FreeTimeManager",
            "app.vpn.core.control.manager.ServerSelection", "app.vpn.core.control.manager.ConnectReporter",
            "app.ads.AdManager", "app.ads.FacebookAds", "app.ads.IronSourceAds", "app.ads.PangleAds",
            "app.ads.VungleAdManager", "app.ads.UnityAdsManager", "com.facebook.ads.InterstitialAd",
            "com.ironsource.mediationsdk.IronSource", "com.bytedance.sdk.openadsdk.TTAdSdk", "com.vungle.warren.Vungle"};
    /**
     * Filled once, while still empty, and never cleared, so every later test starts from the
     * values seen before the first test ran. Only references are stored, so an object changed in
     * place keeps its changes.
     */
    private static final Map<Field, Object> FIRST_VALUES = new HashMap<>();

    @Before
    public void resetState() throws Exception {
        boolean first = FIRST_VALUES.isEmpty();
        for (String name : STATEFUL) {
            for (Field field : Class.forName(name).getDeclaredFields()) {
                // Final statics are skipped because Field.set cannot write them.
                if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())) {
                    // Private fields need this before get or set works.
                    field.setAccessible(true);
                    if (first) {
                        FIRST_VALUES.put(field, field.get(null));
                    } else {
                        field.set(null, FIRST_VALUES.get(field));
                    }
                }
            }
        }
        BillingService.reset();
        BackendServer.start(BackendServer.defaultPort());
    }

    @After
    public void stopTunnel() {
        VpnClient.disconnect();
        if (MainActivity.freeTimer != null) {
            MainActivity.freeTimer.cancel();
        }
    }

    protected static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Opens the launcher activity and waits until the backend data is loaded and pinged. */
    protected static MainActivity launch() throws Exception {
        // Resolved from the manifest's launcher entry; if that entry is not MainActivity, the cast
        // below throws ClassCastException.
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        MainActivity activity = (MainActivity) Robolectric.buildActivity(type, intent).setup().get();
        // setup() brings the activity to resumed; this then moves the looper until ServerManager
        // reports the pings done.
        waitFor(() -> ServerManager.getInstance().isPingDone(activity));
        return activity;
    }

    /** Runs the main looper, moving its clock on, until the condition holds (10 s at most). */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // 500 rounds give the looper up to 50 s on its own clock and about 10 s of real sleeps.
        // The 20 ms sleep lets background threads, such as calls to BackendServer, run between
        // rounds.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("condition not met in time");
    }

    /** Taps the view after the double-tap guard's half second, which HomeManager reads from the real clock. */
    protected static void tap(View view) throws InterruptedException {
        // 520 ms of real time passes the 500 ms guard, and the 600 ms idle runs anything the
        // looper had scheduled in that span. idle() then runs what the click posted without moving
        // the clock.
        Thread.sleep(520);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Answers the VPN permission screen as the system would: RESULT_OK grants (and the system
     * asks no more), RESULT_CANCELED refuses.
     */
    protected static void answerVpnPermission(Activity activity, int result) throws InterruptedException {
        ShadowActivity shadow = shadowOf(activity);
        waitFor(() -> shadow.peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult request = shadow.getNextStartedActivityForResult();
        if (result == Activity.RESULT_OK) {
            // With a null prepare result, VpnService.prepare returns null, meaning the permission
            // is held, so later connects start without asking.
            ShadowVpnService.setPrepareResult(null);
        }
        shadow.receiveResult(request.intent, result, null);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
