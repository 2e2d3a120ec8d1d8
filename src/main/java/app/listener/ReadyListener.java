/*
 * Callback pair reporting either readiness or an error, without details.
 */
package app.listener;

public interface ReadyListener {
    void onReady();
    void onError();
}
