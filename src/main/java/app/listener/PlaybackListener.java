package app.listener;

/**
 * Ad callbacks: an ad closed, a rewarded video earned its reward, or a rewarded video was closed
 * without it.
 */
public interface PlaybackListener {
    void onAdClosed();
    void onVideoRewarded();
    void onVideoSkipped();
}
