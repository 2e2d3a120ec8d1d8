// Stand-in for the ironSource mediation SDK: init, the interstitial (load, ready, show, listener)
// and the rewarded video (available, show, listener). Init succeeds, a load fills unless a test
// sets nextLoadError, and every callback runs on the main looper. Rewarded videos load on their
// own after init and after each show, reporting availability.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

public class IronSource {
    /** Test knob: when not 0, the next load (interstitial or rewarded) fails with this code. */
    public static int nextLoadError = 0;
    /** Test knob: when true, the next rewarded show is closed before its reward. */
    public static boolean nextShowSkipped = false;

    public enum AD_UNIT {
        INTERSTITIAL, REWARDED_VIDEO
    }

    private static InterstitialListener interstitialListener;
    private static RewardedVideoListener rewardedListener;
    private static boolean interstitialReady = false;
    private static boolean rewardedReady = false;

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static void init(Activity activity, String appKey, AD_UNIT adUnit) {
        if (adUnit == AD_UNIT.REWARDED_VIDEO) {
            loadRewarded();
        }
    }

    public static void setInterstitialListener(InterstitialListener listener) {
        interstitialListener = listener;
    }

    public static void setRewardedVideoListener(RewardedVideoListener listener) {
        rewardedListener = listener;
    }

    public static boolean isInterstitialReady() {
        return interstitialReady;
    }

    public static boolean isRewardedVideoAvailable() {
        return rewardedReady;
    }

    public static void loadInterstitial() {
        final int error = nextLoadError;
        nextLoadError = 0;
        post(new Runnable() {
            @Override
            public void run() {
                interstitialReady = error == 0;
                if (interstitialListener == null) {
                    return;
                }
                if (error != 0) {
                    interstitialListener.onInterstitialAdLoadFailed(new IronSourceError(error, "load failed"));
                } else {
                    interstitialListener.onInterstitialAdReady();
                }
            }
        });
    }

    public static void showInterstitial() {
        // Returns silently without a ready ad, whereas the ironSource SDK calls
        // onInterstitialAdShowFailed.
        if (!interstitialReady) {
            return;
        }
        interstitialReady = false;
        post(new Runnable() {
            @Override
            public void run() {
                // Closed right after opening here; the SDK reports closed only when the user
                // dismisses the ad.
                interstitialListener.onInterstitialAdOpened();
                interstitialListener.onInterstitialAdShowSucceeded();
                interstitialListener.onInterstitialAdClosed();
            }
        });
    }

    /**
     * placementName is ignored here; the SDK uses it to choose the placement and its reward.
     */
    public static void showRewardedVideo(String placementName) {
        // Returns silently when no video is available, whereas the SDK calls
        // onRewardedVideoAdShowFailed.
        if (!rewardedReady) {
            return;
        }
        rewardedReady = false;
        final boolean skipped = nextShowSkipped;
        nextShowSkipped = false;
        post(new Runnable() {
            @Override
            public void run() {
                rewardedListener.onRewardedVideoAdOpened();
                if (!skipped) {
                    rewardedListener.onRewardedVideoAdRewarded(new Placement());
                }
                rewardedListener.onRewardedVideoAdClosed();
            }
        });
        loadRewarded();
    }

    private static void loadRewarded() {
        final int error = nextLoadError;
        nextLoadError = 0;
        post(new Runnable() {
            @Override
            public void run() {
                rewardedReady = error == 0;
                if (rewardedListener != null) {
                    rewardedListener.onRewardedVideoAvailabilityChanged(rewardedReady);
                }
            }
        });
    }
}
