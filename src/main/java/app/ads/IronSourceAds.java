/*
 * Wraps the IronSource SDK's interstitial and rewarded-video units behind a singleton.
 * initInterstitial and initRewardedVideo each initialize the SDK for one ad unit and register a
 * listener. The listeners update local flags, report closes to MainActivity.adCallback and
 * schedule retries, while isAdReady and the show methods query readiness straight from the SDK.
 * Retries go through one main-looper Handler: code 1 starts a fresh interstitial load, 2 re-runs
 * initRewardedVideo and 3 re-runs initInterstitial. The init methods must run before the show
 * methods can display anything.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

import encrypt.vpn.main.ui.view.activity.MainActivity;
import app.util.Logger;

public class IronSourceAds  {

    /**
     * The listeners set this on load, failure and close, but isAdReady asks the SDK directly and
     * does not read it.
     */
    private boolean interstitialReady;
    private boolean rewardedVideoReady;

    private static IronSourceAds instance;
    /**
     * Set by onRewardedVideoAdRewarded, then read and cleared in onRewardedVideoAdClosed, so a
     * reward event that arrives before the close decides which callback fires.
     */
    private boolean rewardGranted = false;

    /**
     * The constructor is private, so instances come only from getInstance.
     */
    private IronSourceAds(){

    }

    private Handler handler = null;
    /**
     * The Handler is built once and keeps the activity from the first call. Later calls that pass
     * a different activity still get that first handler, and it re-runs init with the original
     * activity.
     */
    private Handler getHandler(final Activity activity) {
        if (handler==null) {
            handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void dispatchMessage(Message msg) {
                    if (msg.what==1) {
                        preloadInterstitial(activity);
                    }else if (msg.what==2) {
                        initRewardedVideo(activity);
                    }else if (msg.what==3) {
                        initInterstitial(activity);
                    }
                    super.dispatchMessage(msg);
                }
            };
        }
        return handler;
    }

    /**
     * The activity argument is not read. If the first load throws an Exception, one more load is
     * attempted, and Errors are dropped.
     */
    private void preloadInterstitial(Activity activity){
        try {
            IronSource.loadInterstitial();
        }catch (Exception e){
            IronSource.loadInterstitial();
        }catch (Error e){

        }
    }

    /**
     * Created on first call and shared afterwards.
     */
    public static IronSourceAds getInstance() {
        if (instance == null) {
            instance = new IronSourceAds();
        }
        return instance;
    }

    // id: 1 = rewarded video, 2 = interstitial
    public boolean isAdReady(int id){
        try {
            // id 1 maps to rewarded-video availability and 2 to interstitial readiness. Other ids,
            // and any exception, give false.
            if (id == 1) {

                if (IronSource.isRewardedVideoAvailable()) {
                    return true;
                }
            }else if (id == 2) {
                if (IronSource.isInterstitialReady()) {
                    return true;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

    public void initInterstitial(Activity activity){
        try {
            Logger.info("IronSource+  initAd YOUR_IRONSOURCE_APP_KEY");
            // Initializes the SDK for the interstitial unit only, then registers the listener
            // before the first load below.
            IronSource.init(activity,"YOUR_IRONSOURCE_APP_KEY", IronSource.AD_UNIT.INTERSTITIAL);
            //插页式广告
            IronSource.setInterstitialListener(new InterstitialListener() {
                @Override
                public void onInterstitialAdReady() {
                    Logger.info("IronSource+  onInterstitialAdReady");
                    interstitialReady = true;
                }
                @Override
                public void onInterstitialAdShowFailed(IronSourceError error) {
                    Logger.info("IronSource+  onInterstitialAdShowFailed "+error.getErrorCode()+"   "+error.getErrorMessage());
                    interstitialReady = false;
                    // Show failures and load failures both clear the flag and post a reload 30 000
                    // ms later (10000 * 3) as message 1.
                    getHandler(activity).sendEmptyMessageDelayed(1, 10000 * 3);
                }
                @Override
                public void onInterstitialAdClicked() {
                    Logger.info("IronSource+  onInterstitialAdClicked");
                }
                @Override
                public void onInterstitialAdLoadFailed(IronSourceError error) {
                    Logger.info("IronSource+  onInterstitialAdLoadFailed "+error.getErrorCode()+"   "+error.getErrorMessage());
                    interstitialReady = false;
                    getHandler(activity).sendEmptyMessageDelayed(1, 10000 * 3);
                }

                @Override
                public void onInterstitialAdOpened() {
                    Logger.info("IronSource+  onInterstitialAdOpened");
                }

                @Override
                public void onInterstitialAdClosed() {
                    Logger.info("IronSource+  onInterstitialAdClosed");
                    interstitialReady = false;
                    // onAdClosed is called first, then the preload is posted with no delay.
                    MainActivity.adCallback.onAdClosed();
                    getHandler(activity).sendEmptyMessage(1);
                }

                @Override
                public void onInterstitialAdShowSucceeded() {
                    Logger.info("IronSource+  onInterstitialAdShowSucceeded");
                }

            });
            // The load is requested after the listener is set, so its ready and failure callbacks
            // reach this listener.
            IronSource.loadInterstitial();
        }catch (Exception e){
        }catch (Error e){
        }
    }
    public void initRewardedVideo(Activity activity){
        try {
            Logger.info("IronSource+  InitVideo YOUR_IRONSOURCE_APP_KEY");
            // This method makes no explicit load call. Availability arrives through
            // onRewardedVideoAvailabilityChanged.
            IronSource.init(activity,"YOUR_IRONSOURCE_APP_KEY", IronSource.AD_UNIT.REWARDED_VIDEO);
            IronSource.setRewardedVideoListener(new RewardedVideoListener() {
                @Override
                public void onRewardedVideoAdShowFailed(IronSourceError error) {
                    Logger.info("IronSource+  onRewardedVideoAdShowFailed");
                    rewardedVideoReady = false;
                    // A show failure re-runs initRewardedVideo after 30 000 ms through message 2,
                    // which initializes again and registers a new listener.
                    getHandler(activity).sendEmptyMessageDelayed(2, 10000 * 3);
                }

                @Override
                public void onRewardedVideoAdOpened() {
                    Logger.info("IronSource+  onRewardedVideoAdOpened");
                }

                @Override
                public void onRewardedVideoAvailabilityChanged(boolean availability) {
                    Logger.info("IronSource+  onRewardedVideoAvailabilityChanged"+availability);
                    // Unavailability re-runs init after 5 000 ms, and each re-run replaces the
                    // listener. A true value schedules nothing.
                    if (!availability)
                        getHandler(activity).sendEmptyMessageDelayed(2, 1000 * 5);
                }
                @Override
                public void onRewardedVideoAdRewarded(Placement placement) {
                    Logger.info("IronSource+  onRewardedVideoAdRewarded");
                    rewardGranted = true;
                }
                @Override
                public void onRewardedVideoAdClosed() {
                    Logger.info("IronSource+  onRewardedVideoAdClosed");
                    rewardedVideoReady = false;
                    // rewardGranted decides the close callback: onVideoRewarded if a reward was
                    // recorded, onVideoSkipped otherwise. It is cleared for the next view.
                    if (rewardGranted)
                        MainActivity.adCallback.onVideoRewarded();
                    else
                        MainActivity.adCallback.onVideoSkipped();
                    rewardGranted = false;
                }
                @Override
                public void onRewardedVideoAdClicked(Placement placement) {
                    Logger.info("IronSource+  onRewardedVideoAdClicked");
                }
            });
        }catch (Exception e){
        }catch (Error e){
        }
    }

    //显示广告
    public void showInterstitial(Context context,int id) {
        try {
            // Shows only when an interstitial is ready; context and id are ignored.
            if (IronSource.isInterstitialReady()) {
                IronSource.showInterstitial();
            }

        }catch (Exception e){
        }catch (Error e){
        }
    }

    /**
     * Passes null as the placement argument and does nothing when no video is available. The
     * reward outcome arrives later through onRewardedVideoAdClosed.
     */
    public void showRewardedVideo() {
        try {
            if (IronSource.isRewardedVideoAvailable()) {
                IronSource.showRewardedVideo(null);
            }
        }catch (Exception e){
        }catch (Error e){
        }
    }


}
