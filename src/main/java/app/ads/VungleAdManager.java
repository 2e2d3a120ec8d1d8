/*
 * Wraps the Vungle SDK for two placements, a full-screen one and a rewarded video one. init starts
 * the SDK and then loads both; the play methods show a cached ad, and the play callbacks report
 * each outcome to MainActivity.adCallback and schedule a reload. A main-looper Handler acts as the
 * retry queue: what 1 reloads video, 2 re-runs init with the saved Application, and 3 reloads
 * full-screen. On SDK error code 9 a load or play error re-inits at once; other errors retry that
 * placement after 60 seconds, and a finished ad reloads its placement immediately.
 */
package app.ads;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.vungle.warren.AdConfig;
import com.vungle.warren.InitCallback;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;
import com.vungle.warren.error.VungleException;

import app.util.Logger;
import encrypt.vpn.main.ui.view.activity.MainActivity;

/**
 * One shared instance comes from getInstance, so the flag, Application and handler below are the
 * state that every SDK callback reads and changes.
 */
public class VungleAdManager {
    private static VungleAdManager instance = null;
    private Application application;
    /**
     * Only the last play request sets this, so if a second play starts before the first ends,
     * onAdEnd for the first sees the second play's value.
     */
    private boolean playingVideo = false;
    /**
     * Both loadAd calls share this listener, and the placement id it receives decides which reload
     * is scheduled.
     */
    private LoadAdCallback adLoadListener = new LoadAdCallback() {
        @Override
        public void onError(String placementId, VungleException exception) {
            Logger.log("Vungle + onAdError +" + placementId + "   " + exception.getExceptionCode() + "  " + exception.getLocalizedMessage());
            // code 9: SDK not initialized, initialize again
            if (exception.getExceptionCode() == 9) {
                // what 2 re-runs init, which loads both placements again once the SDK reports
                // success.
                getHandler().sendEmptyMessage(2);
            }else {
                if (placementId.equals("FULL-4791047")) {
                    // Retries the full-screen load after 60000 ms, one minute; a placement id that
                    // matches neither string schedules nothing.
                    getHandler().sendEmptyMessageDelayed(3, 60000);
                } else if (placementId.equals("VIDEO-7230042")) {
                    getHandler().sendEmptyMessageDelayed(1, 60000);
                }
            }
        }

        @Override
        public void onAdLoad(String placementId) {
            Logger.log("Vungle + onAdLoad +" + placementId);
        }
    };

    /**
     * Both playAd calls share this listener, and its errors follow the same retry rules as load
     * errors.
     */
    private final PlayAdCallback adPlayListener = new PlayAdCallback() {
        @Override
        public void onError(String placementId, VungleException exception) {
            Logger.log("Vungle error:" + exception.getLocalizedMessage());
            // code 9: SDK not initialized, initialize again
            if (exception.getExceptionCode() == 9) {
                getHandler().sendEmptyMessage(2);
            }else {
                if (placementId.equals("FULL-4791047")) {
                    getHandler().sendEmptyMessageDelayed(3, 60000);
                } else if (placementId.equals("VIDEO-7230042")) {
                    getHandler().sendEmptyMessageDelayed(1, 60000);
                }
            }
        }

        @Override
        public void onAdViewed(String placementId) {
            Logger.log("Vungle + onAdViewed +" + placementId);
        }

        @Override
        public void onAdStart(String placementId) {
            Logger.log("Vungle + onAdStart +" + placementId);
        }

        @Override
        public void onAdClick(String placementId) {
            Logger.log("Vungle + onAdClick +" + placementId);
        }

        @Override
        public void onAdEnd(String placementId, boolean completed, boolean clicked) {
            Logger.log("Vungle + onAdEnd +" + placementId + "  " + completed + "  " + clicked);
            // playingVideo records which placement last started play: true for video, false for
            // full-screen. For video, the first flag (completed) picks onVideoRewarded or
            // onVideoSkipped. Full-screen always reports onAdClosed.
            if (playingVideo) {
                if (completed) {
                    MainActivity.adCallback.onVideoRewarded();
                } else {
                    MainActivity.adCallback.onVideoSkipped();
                }
            } else {
                MainActivity.adCallback.onAdClosed();
            }
            // Reloads the placement that just ended right away with no delay, so a new ad is
            // requested as soon as this one finishes.
            if (placementId.equals("FULL-4791047")) {
                getHandler().sendEmptyMessage(3);
            } else if (placementId.equals("VIDEO-7230042")) {
                getHandler().sendEmptyMessage(1);
            }
        }

        @Override
        public void onAdRewarded(String placementId) {
            Logger.log("Vungle + onAdRewarded +" + placementId);
        }

        @Override
        public void onAdLeftApplication(String placementId) {
            Logger.log("Vungle + onAdLeftApplication +" + placementId);
        }

        @Override
        public void onAdEnd(String placementId) {
            Logger.log("Vungle + onAdEnd +" + placementId);
        }
    };

    private VungleAdManager() {
        new AdConfig();
    }

    /**
     * getHandler creates this lazily on the main looper, so retries and re-inits run on the main
     * thread whatever thread delivered the SDK callback.
     */
    private Handler handler = null;

    private Handler getHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void dispatchMessage(Message msg) {
                    switch (msg.what) {
                        case 1:
                            loadVideoAd();
                            break;
                        case 2:
                            // Reuses the Application stored by the most recent init call; if init
                            // was never called, this passes null.
                            init(application);
                            break;
                        case 3:
                            loadFullAd();
                            break;
                    }
                    super.dispatchMessage(msg);
                }
            };
        }
        return handler;
    }

    public static VungleAdManager getInstance() {
        if (instance == null)
            instance = new VungleAdManager();

        return instance;
    }

    /**
     * playId 1 is the video placement and 2 the full-screen one; any other id, or any Exception or
     * Error thrown by the SDK checks, yields false.
     */
    public boolean isAdReady(int playId) {
        try {
            switch (playId) {
                case 1:
                    if (Vungle.canPlayAd("VIDEO-7230042") && Vungle.isInitialized()) {
                        return true;
                    }
                    break;
                case 2:
                    if (Vungle.canPlayAd("FULL-4791047") && Vungle.isInitialized()) {
                        return true;
                    }
                    break;
            }
        } catch (Exception | Error e) {

        }

        return false;
    }

    public void loadFullAd() {
        Logger.log("Vungle + InitAd +" + Vungle.isInitialized());
        // Skips loading while the SDK is not initialized; unlike loadVideoAd, any exception here
        // reaches the caller.
        if (Vungle.isInitialized()) {
            Vungle.loadAd("FULL-4791047", adLoadListener);
        }
    }

    public void loadVideoAd() {
        try {
            Logger.log("Vungle + InitVideo +" + Vungle.isInitialized());
            if (Vungle.isInitialized()) {
                Vungle.loadAd("VIDEO-7230042", adLoadListener);
            }
        } catch (Exception e) {
            Logger.logError(e);
        } catch (Error error) {
        }
    }

    public void playFullAd() {
        // Plays only an already cached ad; when none is cached this does nothing, so
        // adPlayListener gets no callback from it.
        if (Vungle.canPlayAd("FULL-4791047") && Vungle.isInitialized()) {
            Vungle.playAd("FULL-4791047", null, adPlayListener);
            // Set after playAd returns, so onAdEnd treats this play as full-screen.
            playingVideo = false;
        }
    }

    public void playVideoAd() {
        try {
            if (Vungle.canPlayAd("VIDEO-7230042") && Vungle.isInitialized()) {
                Vungle.playAd("VIDEO-7230042", null, adPlayListener);
                playingVideo = true;
            }
        } catch (Exception e) {
            Logger.logError(e);
        } catch (Error error) {
        }
    }

    /**
     * If the SDK is already initialized this only reloads both placements; otherwise the loads
     * wait for onSuccess.
     */
    public void init(Application application) {
        this.application = application;
        if (!Vungle.isInitialized()) {
            Vungle.init("YOUR_VUNGLE_APP_ID", application, new InitCallback() {
                @Override
                public void onError(VungleException exception) {
                    Logger.log("Vungle+" + exception);
                }

                @Override
                public void onAutoCacheAdAvailable(String placementId) {
                    Logger.log("Vungle onAutoCacheAdAvailable +    " + placementId);
                }

                @Override
                public void onSuccess() {
                    Logger.log("Vungle+onSuccess");
                    // Logs each placement id the SDK reports as valid, before the two loads start.
                    String[] placements = Vungle.getValidPlacements().toArray(new String[0]);
                    for (int i = 0; i < placements.length; i++) {
                        Logger.log("Vungle+" + placements[i]);
                    }
                    loadFullAd();
                    loadVideoAd();
                }
            });
        } else {
            loadFullAd();
            loadVideoAd();
        }
    }
}
