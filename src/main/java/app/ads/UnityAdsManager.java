/*
 * Starts the Unity Ads SDK and turns its finish events into calls on MainActivity's static
 * adCallback. initOnce checks the flag, then goes through initUnityAdsSdk to initUnityAd, which
 * passes the application instance and a listener to UnityAdsImplementation.initialize. The
 * listener logs every event. A skipped ad, or a completed ad of the rewarded placement, reaches
 * the callback and ends with onAdClosed; every other outcome stays in the log.
 */
package app.ads;

import android.content.Context;

import com.bige0.shadowsocksr.SpddeyVpnApplication;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.services.ads.UnityAdsImplementation;

import encrypt.vpn.main.ui.view.activity.MainActivity;
import app.util.Logger;

/**
 * Singleton that initializes the Unity SDK at most once per process.
 */
public class UnityAdsManager {

    /**
     * Created lazily by getInstance and kept for the life of the class.
     */
    private static UnityAdsManager instance;
    /**
     * Read and set only by initOnce.
     */
    private boolean initialized = false;

    public static UnityAdsManager getInstance() {
        if (instance ==null) {
            instance = new UnityAdsManager();
        }
        return instance;
    }

    private UnityAdsManager(){
    }

    //初始化UnityAd
    private void initUnityAd(final Context context){
        Logger.debug("Unity initUnityAd");
        // The context parameter is unused; initialization uses SpddeyVpnApplication.instance.
        UnityAdsImplementation.initialize(SpddeyVpnApplication.instance,"YOUR_UNITY_GAME_ID", new IUnityAdsListener() {
            @Override
            public void onUnityAdsReady(String placementId) {
                // Readiness is logged and nothing more; no record of loaded placements is kept
                // here.
                Logger.info("Unity onUnityAdsReady="+placementId);
            }
            @Override
            //视频开始播放
            public void onUnityAdsStart(String placementId) {

                Logger.info("Unity onUnityAdsStart="+placementId);
            }
            @Override
            public void onUnityAdsFinish(String placementId, UnityAds.FinishState result) {
                Logger.info("Unity onUnityAdsFinish="+result+"  "+placementId);
                // The callback is read again in each case, so whatever adCallback holds when the
                // ad finishes is the one notified.
                switch (result){
                    // A skip reports onVideoSkipped and then onAdClosed, only when a callback is
                    // set.
                    case SKIPPED:
                        if (MainActivity.adCallback!=null) {
                            MainActivity.adCallback.onVideoSkipped();
                            MainActivity.adCallback.onAdClosed();
                        }
                        break;
                    // Errors notify no callback.
                    case ERROR:
                        break;
                    case COMPLETED:
                        // COMPLETED is logged twice, once above with the placement and once here
                        // with only the state.
                        Logger.info("Unity onUnityAdsFinishCOMPLETED="+result);
                        // Only the "Rewarded_Android" placement reports onVideoRewarded then
                        // onAdClosed.
                        // Completions of other placements notify nothing.
                        if (placementId.equals("Rewarded_Android")) {
                            if (MainActivity.adCallback != null) {
                                MainActivity.adCallback.onVideoRewarded();
                                MainActivity.adCallback.onAdClosed();
                            }
                        }
                        break;
                }
            }
            //发生错误信息
            @Override
            public void onUnityAdsError(UnityAds.UnityAdsError error, String errorCode) {
                // Errors reported here are logged only; adCallback is not told.
                Logger.info("Unity onUnityAdsError="+error+" errorCode :" + errorCode);

            }
        });

    }
    //初始化UnityAdsSdk
    private void initUnityAdsSdk(Context context){

        // Passes the context through unchanged to initUnityAd.
        initUnityAd(context);
    }

    public void initOnce(Context context){
        if (this.initialized) {
            return;
        }
        // The flag is set before the SDK call, so a failed or throwing initialization is never
        // retried through initOnce.
        this.initialized = true;
        initUnityAdsSdk(context);
    }

}
