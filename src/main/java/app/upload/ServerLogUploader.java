/*
 * Moves pending events to the backend. upload(Context) asks ServerLogStore for the pending batch
 * and, when there is one, hands it to the two-argument upload, which POSTs it on a new thread. The
 * caller returns before the request finishes, so the outcome shows only in the log and, on
 * failure, in the store.
 */
package app.upload;

import android.content.Context;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;

import app.log.ServerLogStore;
import app.util.Logger;
import app.vpn.core.AppConfig;

/**
 * Sends event batches to the backend's /log. A batch that fails to upload goes back to
 * ServerLogStore for the next attempt.
 */
public class ServerLogUploader {

    /**
     * Uploads the pending logs; nothing when there are none.
     */
    public void upload(Context context) {
        JSONArray logs = ServerLogStore.getInstance().takeLogs();
        if (logs != null) {
            upload(context, logs);
        }
    }

    /**
     * POSTs the batch as JSON on a background thread. An exception or a non-2xx answer hands the
     * batch back with saveLogs.
     */
    public void upload(Context context, final JSONArray logs) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    // The endpoint is AppConfig.backendUrl with /log appended.
                    connection = (HttpURLConnection) new URL(AppConfig.backendUrl + "/log").openConnection();
                    connection.setRequestMethod("POST");
                    // Ten-second connect and read limits. A timeout throws into the catch, which
                    // returns the batch to the store.
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/json");
                    OutputStream out = connection.getOutputStream();
                    // The body is the JSON array's text encoded as UTF-8.
                    out.write(logs.toString().getBytes("UTF-8"));
                    out.close();
                    int code = connection.getResponseCode();
                    // Any status outside 200–299, such as 404 or 500, returns the batch to the
                    // store; 204 counts as success.
                    if (code < 200 || code >= 300) {
                        Logger.log("log upload failed: " + code);
                        ServerLogStore.getInstance().saveLogs(logs);
                    }
                } catch (Exception e) {
                    Logger.logError(e);
                    ServerLogStore.getInstance().saveLogs(logs);
                } finally {
                    // The connection is null only when opening failed before assignment, and then
                    // there is nothing to disconnect.
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }).start();
    }
}
