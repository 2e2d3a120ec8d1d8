// Stand-in for the Facebook Audience Network SDK: an interstitial that always fills unless a
// test sets nextLoadError; a show reports displayed, impression and dismissed on the main looper.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {
    /** Test knob: when not 0, the next load reports this error code instead of filling. */
    public static int nextLoadError = 0;

    private final String placementId;
    private InterstitialAdListener listener;
    private boolean loaded = false;

    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    public LoadConfigBuilder buildLoadAdConfig() {
        return new LoadConfigBuilder();
    }

    public void loadAd(LoadConfig config) {
        listener = config.listener;
        loadAd();
    }

    public void loadAd() {
        final int error = nextLoadError;
        nextLoadError = 0;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (error != 0) {
                    loaded = false;
                    listener.onError(InterstitialAd.this, new AdError(error, "load failed"));
                } else {
                    loaded = true;
                    listener.onAdLoaded(InterstitialAd.this);
                }
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    /**
     * Always false in this stub, unlike the SDK, which reports true once a loaded ad has expired.
     */
    public boolean isAdInvalidated() {
        return false;
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        // The SDK reports dismissal only when the user closes the ad; this stub reports it
        // straight after display and never reports a click.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onInterstitialDisplayed(InterstitialAd.this);
                listener.onLoggingImpression(InterstitialAd.this);
                listener.onInterstitialDismissed(InterstitialAd.this);
            }
        });
    }

    public static class LoadConfig {
        private final InterstitialAdListener listener;

        private LoadConfig(InterstitialAdListener listener) {
            this.listener = listener;
        }
    }

    public class LoadConfigBuilder {
        private InterstitialAdListener listener;

        public LoadConfigBuilder withAdListener(InterstitialAdListener listener) {
            this.listener = listener;
            return this;
        }

        public LoadConfig build() {
            return new LoadConfig(listener);
        }
    }
}
