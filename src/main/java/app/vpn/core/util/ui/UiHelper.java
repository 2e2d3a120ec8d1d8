/*
 * Static UI helpers: one shows a short toast, and the others open this app's store page through a
 * market: URI, one of them after first recording that the user went to rate.
 */
package app.vpn.core.util.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import app.util.Logger;

public class UiHelper {

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Marks the evaluation as submitted ("isSubmit" in the "type_Evaluate" prefs, which
     * AppEventTracker reads) and opens the app's market page.
     */
    public static void rateApp(Activity activity) {
        activity.getSharedPreferences("type_Evaluate", Context.MODE_PRIVATE).edit()
                .putBoolean("isSubmit", true).commit();
        openMarket(activity);
    }

    public static void openMarket(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName()));
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.logError(e);
        }
    }
}
