/*
 * Fans out each event to three sinks: Facebook events, AnalyticsLogger and the ServerLogStore
 * upload queue. Each sink has its own try, so one failure does not stop the others. onActivity
 * must run first, because it gives ServerLogStore the preferences it reads.
 */
package app.log;

import android.app.Activity;
import android.content.Context;

import app.util.Logger;

public class LogManager {
    private static LogManager instance = null;
    private LogManager(){}
    public static LogManager getInstance(){
        if(instance==null)
            instance = new LogManager();

        return instance;
    }

    public void onActivity(Activity activity){
        ServerLogStore.getInstance().init(activity);
        AppEventTracker.refreshLoginState(activity);
        AnalyticsLogger.getInstance().onActivity(activity);
    }

    public void logEvent(Context context, String event){
        Logger.log("CommonLog---------------->" + event);
        try{
            AppEventTracker.logFacebookEvent(context,event);
        }catch (Exception e){
            e.printStackTrace();
        }

        try{
            AnalyticsLogger.getInstance().logEvent(event);
        }catch (Exception e){
            e.printStackTrace();
        }

        try{
            // Without a prior onActivity, takeLogs finds no preferences and returns null, so only
            // this event is uploaded.
            ServerLogStore.getInstance().addLog(context,event);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
