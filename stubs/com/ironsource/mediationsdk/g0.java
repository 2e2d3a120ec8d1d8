// Stand-in for the ironSource mediation SDK: init a(..), interstitial load d(), ready b(), show
// g(), listener e(..); rewarded ready c(), show h(..), listener f(..). Init succeeds, a load fills
// unless a test sets nextLoadError, and every callback runs on the main looper. Rewarded videos
// load on their own after init and after each show, reporting availability.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.ironsource.mediationsdk.p1.c;
import com.ironsource.mediationsdk.r1.n;
import com.ironsource.mediationsdk.s1.l;
import com.ironsource.mediationsdk.s1.s;

public class g0 {
    /** Test knob: when not 0, the next load (interstitial or rewarded) fails with this code. */
    public static int nextLoadError = 0;
    /** Test knob: when true, the next rewarded show is closed before its reward. */
    public static boolean nextShowSkipped = false;

    public enum a {
        INTERSTITIAL, REWARDED_VIDEO
    }

    private static l interstitialListener;
    private static s rewardedListener;
    private static boolean interstitialReady = false;
    private static boolean rewardedReady = false;

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static void a(Activity activity, String appKey, a adUnit) {
        if (adUnit == a.REWARDED_VIDEO) {
            loadRewarded();
        }
    }

    public static void e(l listener) {
        interstitialListener = listener;
    }

    public static void f(s listener) {
        rewardedListener = listener;
    }

    public static boolean b() {
        return interstitialReady;
    }

    public static boolean c() {
        return rewardedReady;
    }

    public static void d() {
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
                    interstitialListener.a(new c(error, "load failed"));
                } else {
                    interstitialListener.c();
                }
            }
        });
    }

    public static void g() {
        if (!interstitialReady) {
            return;
        }
        interstitialReady = false;
        post(new Runnable() {
            @Override
            public void run() {
                interstitialListener.k();
                interstitialListener.m();
                interstitialListener.g();
            }
        });
    }

    public static void h(String placementName) {
        if (!rewardedReady) {
            return;
        }
        rewardedReady = false;
        final boolean skipped = nextShowSkipped;
        nextShowSkipped = false;
        post(new Runnable() {
            @Override
            public void run() {
                rewardedListener.j();
                if (!skipped) {
                    rewardedListener.o(new n());
                }
                rewardedListener.i();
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
                    rewardedListener.l(rewardedReady);
                }
            }
        });
    }
}
