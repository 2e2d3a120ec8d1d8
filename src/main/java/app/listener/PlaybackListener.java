package app.listener;

/**
 * Playback lifecycle callbacks for start, stop and finish.
 */
public interface PlaybackListener {
    void onStart();
    void onStop();
    void onFinish();
}
