/*
 * Drives the Pangle SDK's full-screen video and rewarded video ads through a singleton. init
 * starts the SDK, and its success callback creates the TTAdNative and both AdSlots before loading
 * both formats. The load methods dereference adNative and the slots, so they depend on that
 * callback having run. Load callbacks store the ad object and set public ready flags that
 * isAdReady returns, and the interaction listeners report closes to MainActivity.adCallback and
 * trigger reloads. Reloads and retries run on a main-looper Handler: code 1 reloads the rewarded
 * video, 2 re-runs init and 3 reloads the full-screen ad.
 */
package app.ads;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

import encrypt.vpn.main.ui.view.activity.MainActivity;
import app.util.Logger;

public class PangleAds {

    private AdSlot fullScreenSlot;
    private AdSlot rewardSlot;
    /**
     * Stored by init so that the success callback and handler message 2 can reuse it.
     */
    private Application application;
    /**
     * Stays null until the SDK init success callback assigns it.
     */
    private TTAdNative adNative;

    public static PangleAds getInstance() {
        if (instance ==null) {
            instance = new PangleAds();
        }
        return instance;
    }
    private static PangleAds instance;

    private PangleAds(){
    }


    private Handler handler = null;
    /**
     * Before each reload, the handler clears the stored ad and its ready flag, so isAdReady
     * reports false from the moment a reload starts until the next load callback.
     */
    private Handler getHandler() {
        if (handler==null) {
            handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void dispatchMessage(Message msg) {
                    if (msg.what==1) {
                        rewardVideoAd = null;
                        rewardVideoReady = false;
                        loadRewardVideoAd();
                    }else if (msg.what==2) {
                        init(application);
                    }else if (msg.what==3) {
                        fullScreenAd = null;
                        fullScreenReady = false;
                        loadFullScreenAd();
                    }
                    super.dispatchMessage(msg);
                }
            };
        }
        return handler;
    }

    // id: 1 = rewarded video, 2 = interstitial
    public boolean isAdReady(int id){
        // Returns the stored flags directly. Any id other than 1 or 2 falls through to false.
        try {
            if (id == 1) {
                return rewardVideoReady;
            }else if (id == 2) {
                return fullScreenReady;
            }
        }catch (Exception e){
        }catch (java.lang.Error e){

        }
        return false;
    }

    /**
     * Builds a fresh config for each TTAdSdk.init call, with multi-process support turned off.
     */
    private TTAdConfig buildConfig() {
        return new TTAdConfig.Builder()
                .appId("YOUR_PANGLE_APP_ID")
                .supportMultiProcess(false)
                .coppa(0)
                .build();
    }


    /**
     * True from a successful load until an error or the next reload resets it.
     */
    public boolean fullScreenReady = false;
    private TTFullScreenVideoAd fullScreenAd;

    /**
     * adNative and fullScreenSlot must already be set by init's success callback, because neither
     * is checked here.
     */
    public void loadFullScreenAd(){
        Logger.info("Pangle + InitAd +"+TTAdSdk.isInitSuccess());
        adNative.loadFullScreenVideoAd(fullScreenSlot,new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                fullScreenReady = false;
                Logger.info("PangleInitAd + onError + code = "+code+" message = "+message);
                // A load error clears the flag and retries after 30 000 ms as message 3.
                getHandler().sendEmptyMessageDelayed(3,1000*30);
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ttFullScreenVideoAd) {
                Logger.info("PangleInitAd + onFullScreenVideoAdLoad ");
                fullScreenReady = true;
                fullScreenAd = ttFullScreenVideoAd;
                // Every loaded full-screen ad gets the shared fullScreenListener, whose close
                // handler triggers the next reload.
                fullScreenAd.setFullScreenVideoAdInteractionListener(fullScreenListener);
            }

            @Override
            public void onFullScreenVideoCached() {
                Logger.info("PangleInitAd + onFullScreenVideoCached ");
            }
        });
    }

    TTFullScreenVideoAd.FullScreenVideoAdInteractionListener fullScreenListener
            = new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {

        @Override
        public void onAdShow() {

        }

        @Override
        public void onAdVideoBarClick() {

        }
        @Override
        public void onAdClose() {

            // If this callback runs on the main thread, onAdClosed runs before the posted reload.
            getHandler().sendEmptyMessage(3);
            MainActivity.adCallback.onAdClosed();
        }

        @Override
        public void onVideoComplete() {

        }

        @Override
        public void onSkippedVideo() {

        }

    };

    /**
     * Reset on each new load, set by onVideoComplete and read on close to choose between the
     * rewarded and skipped callbacks.
     */
    private boolean rewardWatched = false;
    private TTRewardVideoAd rewardVideoAd = null;
    public boolean rewardVideoReady = false;

    public void loadRewardVideoAd() {
        Logger.info("Pangle + InitVideo +"+TTAdSdk.isInitSuccess());
        adNative.loadRewardVideoAd(rewardSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                Logger.info("PangleInitVideo + onError + code = "+code+" message = "+message);
                // Retries after 30 000 ms as message 1, which first clears rewardVideoAd and the
                // ready flag.
                getHandler().sendEmptyMessageDelayed(1,1000*30);
                rewardVideoReady = false;
            }

            @Override
            public void onRewardVideoCached() {

            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {
                Logger.info("PangleInitVideo + onRewardVideoAdLoad ");
                rewardVideoAd = ttRewardVideoAd;
                // A new ad starts with rewardWatched false, so a completion from the previous view
                // does not carry over.
                rewardWatched = false;
                rewardVideoReady = true;
                rewardVideoAd.setRewardAdInteractionListener(rewardListener);
            }
        });
    }

    TTRewardVideoAd.RewardAdInteractionListener rewardListener = new TTRewardVideoAd.RewardAdInteractionListener() {
        @Override
        public void onAdShow() {
            Logger.info("Pangle video + onAdShow +");
        }

        @Override
        public void onAdVideoBarClick() {
            Logger.info("Pangle video + onAdVideoBarClick +");

        }

        @Override
        public void onAdClose() {
            Logger.info("Pangle video + onAdClose +");
            // The reload is posted before the outcome is reported. rewardWatched is not touched by
            // message 1 and is reset only when the next ad loads, so the check below still sees
            // this view's value.
            getHandler().sendEmptyMessage(1);
            // A completed video reports onVideoRewarded. A close without completion reports
            // onVideoSkipped.
            if (rewardWatched)
                MainActivity.adCallback.onVideoRewarded();
            else
                MainActivity.adCallback.onVideoSkipped();
        }

        @Override
        public void onVideoComplete() {
            rewardWatched = true;
            Logger.info("Pangle video + onVideoComplete +");

        }

        @Override
        public void onVideoError() {
            Logger.info("Pangle video + onVideoError +");
        }

        @Override
        public void onRewardVerify(boolean b, int i, String s) {
            // Only logs. The rewarded-or-skipped choice rests on onVideoComplete alone.
            Logger.info("Pangle video + onRewardVerify + b = "+b+" i = "+i+" s = "+s);

        }

        @Override
        public void onSkippedVideo() {
            Logger.info("Pangle video + onSkippedVideo +");
        }
    };


    /**
     * Shows whatever ad is stored, without checking fullScreenReady. The reference stays set until
     * message 3 clears it after a close or a load error.
     */
    public void showFullScreenAd(Activity activity){
        if (fullScreenAd!=null)
            fullScreenAd.showFullScreenVideoAd(activity);
    }

    public void showRewardVideoAd(Activity activity) {
        try {
            // Checks the stored ad reference rather than rewardVideoReady. That reference is
            // cleared only when message 1 is handled.
            if (rewardVideoAd!=null) {
                rewardVideoAd.showRewardVideoAd(activity);
            }
        }catch (Exception e){
            Logger.error(e);
        }catch (java.lang.Error e){

        }
    }

    /**
     * Stores the application on every call. If the SDK is already initialized, it goes straight to
     * loading, which relies on adNative and the slots from an earlier success callback on this
     * instance.
     */
    public void init(Application application){
        this.application = application;
        if (!TTAdSdk.isInitSuccess()) {
            Logger.info("Pangle + init +"+TTAdSdk.isInitSuccess());
            TTAdSdk.init(application, buildConfig(), new TTAdSdk.InitCallback() {
                @Override
                public void success() {
                    Logger.info("Pangle + initSuccess +"+TTAdSdk.isInitSuccess());
                    // Uses the stored application rather than the callback's enclosing argument,
                    // the same value that message 2 passes back into init.
                    adNative = TTAdSdk.getAdManager().createAdNative(PangleAds.this.application);
                    fullScreenSlot = new AdSlot.Builder()
                            .setCodeId("YOUR_PANGLE_FULLSCREEN_CODE_ID")
                            .build();
                    rewardSlot = new AdSlot.Builder()
                            .setCodeId("YOUR_PANGLE_REWARD_CODE_ID")
                            .build();
                    // Both loads start only after adNative and both slots have been built above.
                    loadFullScreenAd();
                    loadRewardVideoAd();
                }
                @Override
                public void fail(int i, String s) {
                    // A failed init is only logged, and no retry is scheduled here.
                    Logger.info("Pangle + initFail +"+TTAdSdk.isInitSuccess());
                }
            });
        }else {
            loadFullScreenAd();
            loadRewardVideoAd();
        }
    }


}
