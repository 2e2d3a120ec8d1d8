/*
 * Exercises AdManager's interstitial and rewarded flows over the four ad wrappers. ready packs
 * into a bitmask which wrappers hold an ad of an id, config rewrites one key of the stored remote
 * config JSON, and show sets the last close time so the 60 s interval is passed or not. Each test
 * asserts the mask after every show, failure and idle span.
 */
package app.ads;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.encrypt.vpn.secure.servers.proxy.R;
import com.facebook.ads.InterstitialAd;
import com.ironsource.mediationsdk.IronSource;
import com.vungle.warren.Vungle;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import app.AppTest;
import app.vpn.core.control.manager.FreeTimeManager;
import encrypt.vpn.main.ui.view.activity.MainActivity;

public class AdsTest extends AppTest {
    /** Bits of the networks whose ad of this id is ready: 1 facebook, 2 ironsource, 4 pangle, 8 vungle. */
    static int ready(int id) {
        // For example, 15 means all four are ready, 14 all but facebook, and 11 is 8+2+1,
        // everything but pangle.
        return (FacebookAds.getInstance().isAdLoaded(id) ? 1 : 0) | (IronSourceAds.getInstance().isAdReady(id) ? 2 : 0)
                | (PangleAds.getInstance().isAdReady(id) ? 4 : 0) | (VungleAdManager.getInstance().isAdReady(id) ? 8 : 0);
    }

    static void idle(long seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    static SharedPreferences closePrefs() {
        return app().getSharedPreferences("full_ad_close", 0);
    }

    static void config(String key, String value) throws Exception {
        SharedPreferences p = app().getSharedPreferences("remote_config", 0);
        // Replaces one key in the config stored by launch; with nothing stored, new JSONObject("")
        // throws, so a launch must come first. commit writes at once, so the next read sees the
        // change.
        p.edit().putString("config", new JSONObject(p.getString("config", "")).put(key, value).toString()).commit();
    }

    /** Shows an interstitial with the last close secondsAgo seconds back, then idles. */
    static void show(MainActivity a, int secondsAgo) {
        closePrefs().edit().putLong("ad_close_time", System.currentTimeMillis() - secondsAgo * 1000L).commit();
        AdManager.getInstance().showInterstitial(a, 1);
        idle(0);
    }

    // The start loads every network; an interstitial goes to the first of full_play_sort, its close stamps ad_close_time and it reloads
    @Test
    public void interstitialShowsFirstInOrderAndReloads() throws Exception {
        MainActivity a = launch();
        waitFor(() -> ready(2) == 15 && ready(1) == 14);
        long now = System.currentTimeMillis();
        // Facebook is first in full_play_sort, so its ad is used at once and the id 2 mask drops
        // from 15 to 14.
        AdManager.getInstance().showInterstitial(a, 1);
        assertEquals(14, ready(2));
        idle(0);
        assertTrue(closePrefs().getLong("ad_close_time", 0) >= now);
        // Called right after the close stamp, so the 60 s interval blocks it; the mask stays 14
        // until facebook reloads within 3 s.
        AdManager.getInstance().showInterstitial(a, 1);
        assertEquals(14, ready(2));
        idle(3);
        assertEquals(15, ready(2));
    }

    // Configured order, the last_show_ad_time interval, each wrapper's load-failure retry, ad_open "0"
    @Test
    public void orderIntervalRetriesAndAdOpen() throws Exception {
        MainActivity a = launch();
        waitFor(() -> ready(2) == 15);
        config("full_play_sort", "pangle,vungle,ironsource,facebook");
        TTAdSdk.nextLoadError = 1;
        // 61 s since the last close passes the interval, so pangle shows and fails to reload: 15 -
        // 4 = 11. The next call, at 50 s, shows nothing.
        show(a, 61);
        assertEquals(11, ready(2));
        show(a, 50);
        assertEquals(11, ready(2));
        Vungle.nextLoadError = 1;
        // Pangle is not ready, so vungle shows next (11 - 8 = 3), then ironsource (3 - 2 = 1),
        // then facebook, leaving 0.
        show(a, 61);
        assertEquals(3, ready(2));
        IronSource.nextLoadError = 1;
        show(a, 61);
        assertEquals(1, ready(2));
        InterstitialAd.nextLoadError = 1001;
        show(a, 61);
        idle(3);
        assertEquals(0, ready(2));
        // After 33 s of looper time, ironsource and pangle have retried (2 + 4 = 6); by 64 s,
        // vungle and facebook are back too, giving 15.
        idle(30);
        assertEquals(6, ready(2));
        idle(31);
        assertEquals(15, ready(2));
        // ad_open "0" stops AdManager from showing anything. FacebookAds called directly still
        // shows, and after error 3001 its ad is not back within 123 s.
        config("ad_open", "0");
        show(a, 61);
        assertEquals(15, ready(2));
        InterstitialAd.nextLoadError = 3001;
        FacebookAds.getInstance().showInterstitial(a, 1);
        idle(123);
        assertEquals(14, ready(2));
    }

    // Each rewarded completion reaches adCallback.onVideoRewarded (free time + all_video_time); in video_play_sort order; ironSource re-inits after 5 s, Pangle retries after 30 s, Vungle error 9 re-inits at once; Unity inits once; an ironSource view closed before its reward adds nothing
    @Test
    public void rewardedCompletionsAddFreeTimeAndReload() throws Exception {
        MainActivity a = launch();
        waitFor(() -> ready(1) == 14);
        IronSource.nextLoadError = 1;
        TTAdSdk.nextLoadError = 1;
        Vungle.nextLoadError = 9;
        config("video_play_sort", "pangle,ironsource,vungle");
        // Expected masks: pangle shows (14 - 4 = 10), then ironsource (10 - 2 = 8), then vungle,
        // which error 9 makes ready again at once, so 8 remains. Each reward adds 3600 s, giving
        // 5400, 9000 and 12600, which is 03:30:00.
        int[] left = {10, 8, 8};
        for (int i = 0; i < 3; i++) {
            AdManager.getInstance().showVideo(a);
            idle(0);
            assertEquals(left[i], ready(1));
            assertEquals(5400 + 3600 * i, FreeTimeManager.getInstance().getRemainingTime());
        }
        assertEquals("Free Time : 03:30:00", text(a, R.id.user_free_time));
        // ironsource returns after 5 s (10), and pangle after 30 s more (14).
        idle(5);
        assertEquals(10, ready(1));
        idle(30);
        assertEquals(14, ready(1));
        UnityAdsManager.getInstance().initOnce(a);
        idle(0);
        // ShadowLog holds the whole test's logs, so one match means launch and initOnce together
        // initialized Unity once.
        assertEquals(1, ShadowLog.getLogsForTag("VpnApp").stream().filter(l -> l.msg.contains("onUnityAdsReady")).count());
        config("video_play_sort", "ironsource");
        // A view closed before its reward leaves the time at 12600.
        IronSource.nextShowSkipped = true;
        AdManager.getInstance().showVideo(a);
        idle(0);
        assertEquals(12600, FreeTimeManager.getInstance().getRemainingTime());
    }
}
