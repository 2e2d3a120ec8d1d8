// Stand-in for the Facebook Audience Network SDK: a rewarded video, never loaded here.
package com.facebook.ads;

public class RewardedVideoAd {
    /**
     * Always false in this stub, unlike the SDK, which reports true once a load succeeds.
     */
    public boolean isAdLoaded() {
        return false;
    }
}
