/*
 * Static wrappers over android.util.Log with one fixed tag. log and debug write at debug level,
 * info writes at info level, and logError and error write at error level with the throwable's
 * stack trace.
 */
package app.util;

import android.util.Log;

/**
 * The app's log: every line goes to android.util.Log under one tag.
 */
public class Logger {
    private static final String TAG = "VpnApp";

    public static void log(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void debug(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void info(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void logError(Throwable e) {
        Log.e(TAG, String.valueOf(e), e);
    }

    public static void error(Throwable e) {
        Log.e(TAG, String.valueOf(e), e);
    }
}
