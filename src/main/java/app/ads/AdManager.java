/*
 * Chooses which ad network serves a rewarded video or an interstitial by walking a comma-separated
 * order and taking the first network whose ad is already loaded. init starts every network SDK.
 * isVideoReady and showVideo walk the video order with id 1. showInterstitial first checks the ad
 * switch and a cooldown measured from a timestamp in shared preferences, then walks the
 * full-screen order with id 2. firstReady and isReady are the one lookup behind all three calls,
 * so a readiness answer and the following show agree unless an ad's state changes in between.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import app.channel.RemoteConfig;
import app.log.LogManager;
import app.util.Logger;
import app.vpn.core.control.manager.UserManager;

/**
 * Picks the ad network for each show from the remote config's play order. Networks are named
 * facebook, ironsource, pangle and vungle; id 1 is the rewarded video, 2 the interstitial.
 */
public class AdManager {
    /**
     * Used whenever the config's order is null or blank, so a missing setting still tries every
     * known network in this order.
     */
    private static final String DEFAULT_SORT = "facebook,ironsource,pangle,vungle";
    private static AdManager instance = null;
    /**
     * Set by the first init and never cleared, so init calls from later activities are ignored.
     */
    private boolean initialized = false;

    private AdManager() {
    }

    /**
     * Created on first use and then reused for the life of the class.
     */
    public static AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    /**
     * Starts every network once per process.
     */
    public void init(Activity activity) {
        if (initialized) {
            return;
        }
        // The flag is set before any SDK call, so an exception from one of them does not lead to a
        // second attempt on the next init.
        initialized = true;
        FacebookAds.getInstance().init(activity);
        IronSourceAds.getInstance().initInterstitial(activity);
        IronSourceAds.getInstance().initRewardedVideo(activity);
        // PangleAds and VungleAdManager are given the Application, while the other networks
        // receive the activity itself.
        PangleAds.getInstance().init(activity.getApplication());
        VungleAdManager.getInstance().init(activity.getApplication());
        UnityAdsManager.getInstance().initOnce(activity);
    }

    public boolean isVideoReady(Activity activity) {
        // Runs the same lookup that showVideo makes, so true means showVideo will pick a network
        // unless readiness changes in between.
        return firstReady(UserManager.getInstance().getConfig(activity).getVideoPlaySort(), 1) != null;
    }

    public void showVideo(Activity activity) {
        // When nothing is ready, network is null, no branch matches, and the call only logs.
        String network = firstReady(UserManager.getInstance().getConfig(activity).getVideoPlaySort(), 1);
        Logger.info("AdManager showVideo: " + network);
        if ("ironsource".equals(network)) {
            IronSourceAds.getInstance().showRewardedVideo();
        } else if ("pangle".equals(network)) {
            PangleAds.getInstance().showRewardVideoAd(activity);
        } else if ("vungle".equals(network)) {
            VungleAdManager.getInstance().playVideoAd();
        }
    }

    /**
     * Shows nothing when ads are off (ad_open "0") or when last_show_ad_time seconds have not
     * passed since the last interstitial (ad_close_time, written by MainActivity).
     */
    public void showInterstitial(Activity activity, int scene) {
        RemoteConfig config = UserManager.getInstance().getConfig(activity);
        // Only the exact string "0" turns ads off; null or any other value lets the show go ahead.
        if ("0".equals(config.getAdOpen())) {
            return;
        }
        SharedPreferences prefs = activity.getSharedPreferences("full_ad_close", Context.MODE_PRIVATE);
        long closeTime = prefs.getLong("ad_close_time", 0L);
        // The cooldown is in seconds and is multiplied into milliseconds as a long. For example,
        // with last_show_ad_time 30 and a close 12 s ago, 12000 < 30000 and nothing shows. With no
        // stored close time, the default 0 makes the elapsed time the whole epoch time, so the
        // first show passes.
        if (System.currentTimeMillis() - closeTime < config.getLastShowAdTime() * 1000L) {
            return;
        }
        // Id 2 asks each network about its interstitial; a null result falls through every branch
        // and nothing shows.
        String network = firstReady(config.getFullPlaySort(), 2);
        Logger.info("AdManager showInterstitial scene " + scene + ": " + network);
        if ("facebook".equals(network)) {
            FacebookAds.getInstance().showInterstitial(activity, scene);
        } else if ("ironsource".equals(network)) {
            IronSourceAds.getInstance().showInterstitial(activity, scene);
        } else if ("pangle".equals(network)) {
            PangleAds.getInstance().showFullScreenAd(activity);
        } else if ("vungle".equals(network)) {
            VungleAdManager.getInstance().playFullAd();
        }
    }

    public void handleAdClick(Activity activity, String placement) {
        LogManager.getInstance().logEvent(activity, "ad_click");
    }

    /**
     * The first network in the comma-separated order whose ad of this id is ready, or null.
     */
    private String firstReady(String sort, int id) {
        // A null, empty or whitespace-only order falls back to DEFAULT_SORT.
        if (sort == null || sort.trim().isEmpty()) {
            sort = DEFAULT_SORT;
        }
        for (String name : sort.split(",")) {
            // Entries are trimmed and lower-cased, so an order of "Pangle, Vungle" splits into
            // "Pangle" and " Vungle" and matches as "pangle" and "vungle".
            String network = name.trim().toLowerCase();
            if (isReady(network, id)) {
                return network;
            }
        }
        return null;
    }

    private boolean isReady(String network, int id) {
        switch (network) {
            case "facebook":
                return FacebookAds.getInstance().isAdLoaded(id);
            case "ironsource":
                return IronSourceAds.getInstance().isAdReady(id);
            case "pangle":
                return PangleAds.getInstance().isAdReady(id);
            case "vungle":
                return VungleAdManager.getInstance().isAdReady(id);
            // Unknown names, including empty entries from ",,", count as not ready, so an
            // unsupported network in the config is skipped rather than failing.
            default:
                return false;
        }
    }
}
