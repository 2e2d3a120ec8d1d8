/*
 * Callback contract for ad lifecycle events: every callback receives the AdUnitState, and only the
 * load and show callbacks also receive the AdInstance involved.
 */
package com.ironsource.mediationsdk.events.listener;

import com.ironsource.mediationsdk.ads.AdInstance;
import com.ironsource.mediationsdk.events.state.AdUnitState;

public interface AdStateListener {

    void onAdLoaded(AdInstance adInstance,
                    AdUnitState state);

    void onAdOpened(AdUnitState state);

    void onAdClosed(AdUnitState state);

    void onAdFailed(AdUnitState state);

    void onAdTimeout(AdUnitState state, long startTime);

    void onAdClicked(AdUnitState state);

    /**
     * Unlike onAdLoaded, this callback also takes a start time alongside the instance, as
     * onAdTimeout does.
     */
    void onAdShown(AdInstance instance,
                   AdUnitState state,
                   long startTime);
}
