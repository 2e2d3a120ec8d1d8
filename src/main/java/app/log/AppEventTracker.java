/*
 * Keeps two time-based preference records current and forwards named events to the Facebook app
 * events logger. refreshLoginState restamps the login time and clears a shown-evaluation marker
 * once it has aged. logFacebookEvent creates the logger on first use and reuses it afterwards.
 */
package app.log;

import android.content.Context;
import android.content.SharedPreferences;

import app.util.DateUtil;
import app.util.Logger;

import com.facebook.appevents.AppEventsLogger;

import java.util.Date;

public class AppEventTracker {

    private static AppEventsLogger facebookLogger;

    public static void refreshLoginState(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("login_files", Context.MODE_PRIVATE);
        long loginTime = prefs.getLong("login_time", 0);
        Date date = new Date(loginTime);
        long days = DateUtil.getInstance().daysBetween(date, new Date());
        // Restamps login_time when nothing was stored (0) or at least 7 days have passed; e.g. a
        // stamp 8 days old is replaced with now.
        if (days >= 7 || loginTime == 0) {
            prefs.edit().putLong("login_time", System.currentTimeMillis()).commit();
        }

        SharedPreferences pref = context.getSharedPreferences("type_Evaluate", Context.MODE_PRIVATE);
        boolean submitted = pref.getBoolean("isSubmit", false);
        long hasShowTime = pref.getLong("has_show_day", 0L);
        Date showDate = new Date(hasShowTime);
        int showDays = DateUtil.getInstance().daysBetween(showDate, new Date());
        // Once the evaluation is submitted, the has_show_day marker is left as it is.
        if (submitted) {
            return;
        }
        // A stored show time at least one day old, as DateUtil counts days, clears the marker and
        // also the conn_success flag in conn_times.
        if (hasShowTime > 0 && showDays > 0) {
            SharedPreferences.Editor editor = pref.edit();
            editor.putLong("has_show_day", 0L);
            editor.putBoolean("has_show", false);
            editor.commit();
            SharedPreferences preferences = context.getSharedPreferences("conn_times", Context.MODE_PRIVATE);
            preferences.edit().putBoolean("conn_success", false).commit();
        }
    }

    public static void logFacebookEvent(Context context, String event){
        try{
            // Created from the first context passed in and kept in a static field for all later
            // calls.
            if (facebookLogger == null) {
                facebookLogger = AppEventsLogger.newLogger(context);
            }

            Logger.log("log:" + event);
            facebookLogger.logEvent(event, null);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
