// Stand-in for the Unity Ads SDK: the result and error kinds its callbacks report.
package com.unity3d.ads;

public class UnityAds {
    public enum FinishState {
        ERROR, SKIPPED, COMPLETED
    }

    /**
     * Only two of the SDK's error kinds are defined in this stub.
     */
    public enum UnityAdsError {
        NOT_INITIALIZED, INTERNAL_ERROR
    }
}
