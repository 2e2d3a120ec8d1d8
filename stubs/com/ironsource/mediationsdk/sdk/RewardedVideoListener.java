// Stand-in for the ironSource mediation SDK: rewarded video callbacks.
package com.ironsource.mediationsdk.sdk;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;

/**
 * Unlike ironSource's interface, this one lacks onRewardedVideoAdStarted and
 * onRewardedVideoAdEnded.
 */
public interface RewardedVideoListener {
    void onRewardedVideoAdShowFailed(IronSourceError error);

    void onRewardedVideoAdOpened();

    void onRewardedVideoAvailabilityChanged(boolean availability);

    void onRewardedVideoAdRewarded(Placement placement);

    void onRewardedVideoAdClosed();

    void onRewardedVideoAdClicked(Placement placement);
}
