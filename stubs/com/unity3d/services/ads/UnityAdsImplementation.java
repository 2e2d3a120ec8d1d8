// Stand-in for the Unity Ads SDK: init always succeeds and reports the rewarded placement ready
// on the main looper. The app never shows a Unity ad.
package com.unity3d.services.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.unity3d.ads.IUnityAdsListener;

public class UnityAdsImplementation {

    public static void initialize(Context context, String gameId, final IUnityAdsListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // One fixed placement with gameId ignored; the SDK reports the game's own
                // placements.
                listener.onUnityAdsReady("Rewarded_Android");
            }
        });
    }
}
