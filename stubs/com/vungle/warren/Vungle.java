// Stand-in for the Vungle SDK: init always succeeds, a load caches the placement unless a test
// sets nextLoadError, and a play of a cached placement reports start, viewed, rewarded and end
// (completed) on the main looper. All callbacks run on the main looper.
package com.vungle.warren;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.vungle.warren.error.VungleException;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

public class Vungle {
    /** Test knob: when not 0, the next load reports a VungleException with this code. */
    public static int nextLoadError = 0;

    private static boolean initialized = false;
    private static final Set<String> cached = new LinkedHashSet<String>();
    private static final Set<String> placements = new LinkedHashSet<String>();

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /**
     * Always succeeds here with appId unused; the SDK contacts its servers and can call onError.
     */
    public static void init(String appId, Context context, final InitCallback callback) {
        post(new Runnable() {
            @Override
            public void run() {
                initialized = true;
                callback.onSuccess();
            }
        });
    }

    public static boolean isInitialized() {
        return initialized;
    }

    /**
     * Lists every id ever passed to loadAd; the SDK lists the placements configured for the app at
     * init.
     */
    public static Collection<String> getValidPlacements() {
        return placements;
    }

    public static boolean canPlayAd(String placementId) {
        return cached.contains(placementId);
    }

    public static void loadAd(final String placementId, final LoadAdCallback callback) {
        final int error = nextLoadError;
        nextLoadError = 0;
        placements.add(placementId);
        post(new Runnable() {
            @Override
            public void run() {
                if (error != 0) {
                    callback.onError(placementId, new VungleException(error));
                } else {
                    cached.add(placementId);
                    callback.onAdLoad(placementId);
                }
            }
        });
    }

    /**
     * Plays without checking the cache here; the SDK calls onError when the placement cannot play.
     */
    public static void playAd(final String placementId, AdConfig config, final PlayAdCallback callback) {
        cached.remove(placementId);
        post(new Runnable() {
            @Override
            public void run() {
                callback.onAdStart(placementId);
                callback.onAdViewed(placementId);
                callback.onAdRewarded(placementId);
                callback.onAdEnd(placementId, true, false);
                callback.onAdEnd(placementId);
            }
        });
    }
}
