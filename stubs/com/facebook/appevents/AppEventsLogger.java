// Stand-in for the Facebook app events logger: each event is written to android.util.Log.
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class AppEventsLogger {

    private AppEventsLogger() {
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    /**
     * Only logs locally here; the SDK queues the event for upload.
     */
    public void logEvent(String event, Bundle parameters) {
        Log.i("AppEventsLogger", event + (parameters == null ? "" : " " + parameters));
    }
}
