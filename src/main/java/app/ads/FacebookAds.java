/*
 * Wraps one Facebook interstitial ad, and a rewarded-video field, behind a lazily created
 * singleton. init builds the interstitial and starts its first load with adListener attached. The
 * listener forwards clicks to AdManager and closes to MainActivity.adCallback, and it schedules
 * reloads through a main-looper Handler using message code 5. isAdLoaded and showInterstitial both
 * read the same interstitialAd field, so init has to run before either can report or show an ad.
 */
package app.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.bige0.shadowsocksr.SpddeyVpnApplication;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.RewardedVideoAd;

import encrypt.vpn.main.ui.view.activity.MainActivity;
import app.util.Logger;

public class FacebookAds  {
    private InterstitialAd interstitialAd;
    private RewardedVideoAd rewardedVideoAd;

    /**
     * Created on the first getInstance call and returned to every later caller.
     */
    private static FacebookAds instance;
    String placementId = "";

    // 插页式广告加载侦听器
    InterstitialAdListener adListener = new InterstitialAdListener() {

        @Override
        public void onError(Ad ad, AdError error) {
            try {
                Logger.debug("Facebook + onError:"+ad.getPlacementId()+" , " + error.getErrorCode() + " , " + error.getErrorMessage());
                // A retry 60 000 ms later, as message 5, is scheduled only for these six error
                // codes. For any other code, no reload is scheduled here.
                if (error.getErrorCode() == 1001 || error.getErrorCode() == 2001 || error.getErrorCode() == 1000
                        || error.getErrorCode() == 1002 || error.getErrorCode() == 2000 || error.getErrorCode() == 2002) {
                    getHandler().sendEmptyMessageDelayed(5, 1000 * 60);
                }
            }catch (Exception e){
                Logger.error(e);
            }
        }

        @Override
        public void onAdLoaded(Ad ad) {
            Logger.debug("Facebook + onAdLoaded:"+ad.getPlacementId());
        }

        @Override
        public void onAdClicked(Ad ad) {
            Logger.debug("Facebook + onAdClicked:"+ad.getPlacementId());
            // Clicks are forwarded with the activity stored in MainActivity.currentActivity and an
            // empty string as the second argument.
            AdManager.getInstance().handleAdClick(MainActivity.currentActivity,"");
        }

        @Override
        public void onInterstitialDismissed(Ad ad) {
            Logger.debug("Facebook + onInterstitialDismissed:"+ad.getPlacementId());
            // adDismissed is set true on close and false when the ad is displayed, so it tracks
            // whether the last shown interstitial has been dismissed.
            adDismissed = true;
            MainActivity.adCallback.onAdClosed();
            // The close callback runs first, and then a reload is posted 3 000 ms later as message
            // 5, so a later isAdLoaded(2) can return true once the SDK finishes loading.
            getHandler().sendEmptyMessageDelayed(5,1000*3);
        }

        @Override
        public void onInterstitialDisplayed(Ad ad) {
            adDismissed = false;
            Logger.debug("Facebook + onInterstitialDisplayed:"+ad.getPlacementId());
        }

        @Override
        public void onLoggingImpression(Ad ad) {
            Logger.debug("Facebook + onLoggingImpression:"+ad.getPlacementId());
        }
    };

    private boolean adDismissed;
    private Handler handler = null;
    /**
     * Creates a single Handler on first use, bound to the main looper, so reloads run on the UI
     * thread whatever thread posts them. Message 5 calls reloadInterstitial before normal
     * dispatch, and other codes get only the default dispatch.
     */
    private Handler getHandler() {
        if (handler==null) {
            handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void dispatchMessage(Message msg) {
                    if (msg.what==5) {
                       reloadInterstitial();
                    }
                    super.dispatchMessage(msg);
                }
            };
        }
        return handler;
    }

    /**
     * Reloads call loadAd with no config, unlike init, which passes one that carries adListener.
     * Before init has created the ad, this does nothing.
     */
    private void reloadInterstitial(){
        if (interstitialAd!=null) {
            interstitialAd.loadAd();
        }
    }


    public static FacebookAds getInstance() {
        if (instance == null) {
            instance = new FacebookAds();
        }
        return instance;
    }

    // id: 1 = rewarded video, 2 = interstitial
    public boolean isAdLoaded(int id) {
        try {
            if (id == 1) {

                if (rewardedVideoAd != null && rewardedVideoAd.isAdLoaded()) {
                    return true;
                }
            } else if (id == 2){
                // A loaded ad that has been invalidated makes this return false and posts message
                // 5 at once, so the caller gets false now and a fresh load starts on the main
                // thread.
                if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                    if (interstitialAd.isAdInvalidated()==false) {
                        return true;
                    }else{
                        //加载广告
                        getHandler().sendEmptyMessage(5);
                    }
                }
            }
        }catch (Exception e){
            // SDK exceptions are printed, and the method falls through to false.
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Each call replaces interstitialAd with a new instance and starts a new load. Exceptions are
     * logged, while Errors are caught and dropped without logging.
     */
    public void init(Context context) {
        try {
            this.placementId = "YOUR_FACEBOOK_PLACEMENT_ID";
            Logger.debug("Facebook 开始初始化:" + placementId);
            // The context argument is not used; the ad is built on SpddeyVpnApplication.instance.
            interstitialAd = new InterstitialAd(SpddeyVpnApplication.instance, placementId);
            // Set listeners for the Interstitial Ad
            interstitialAd.loadAd(interstitialAd.buildLoadAdConfig().withAdListener(adListener).build());
        } catch (Exception e) {
            Logger.debug("Facebook " + e);
            Logger.error(e);
        }catch (java.lang.Error e){

        }
    }

    //显示广告
    public void showInterstitial(Context context,int id) {
        try {
            Logger.info("Facebook + 播放FB插屏广告");
            // Shows only an ad that is already loaded. If none is loaded, nothing happens and no
            // reload is requested, unlike in isAdLoaded. The context and id arguments are not
            // read.
            if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                interstitialAd.show();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
