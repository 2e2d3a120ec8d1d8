/*
 * Lazily created singleton. onActivity replaces the stored context with the given activity's
 * application context, so the last call wins, and logEvent prefixes each event name before writing
 * it at info level.
 */
package app.log;

import android.app.Activity;
import android.content.Context;

import app.util.Logger;

/**
 * The analytics sink. It keeps the application context and writes each event through Logger.
 */
public class AnalyticsLogger {
    private static AnalyticsLogger instance = null;
    private Context context = null;

    private AnalyticsLogger() {
    }

    public static AnalyticsLogger getInstance() {
        if (instance == null) {
            instance = new AnalyticsLogger();
        }
        return instance;
    }

    public void onActivity(Activity activity) {
        context = activity.getApplicationContext();
    }

    public void logEvent(String event) {
        Logger.info("Analytics event: " + event);
    }
}
