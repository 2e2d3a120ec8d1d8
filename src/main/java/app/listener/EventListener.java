/*
 * Callback pair for named events with extra text and numeric state codes.
 */
package app.listener;

public interface EventListener {
    void onEvent(String action, String extra);
    void onState(int code);
}
