/*
 * Keeps pending server log entries as one JSON array string in SharedPreferences and hands them to
 * ServerLogUploader. addLog takes and clears the stored entries, appends the new event with a
 * timestamp and uploads the whole batch. saveLogs merges entries back into storage without
 * duplicates. init must set the preferences before any other call, and the store methods
 * synchronize on the single instance.
 */
package app.log;

import android.content.Context;
import android.content.SharedPreferences;

import app.upload.ServerLogUploader;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServerLogStore {

    private static ServerLogStore instance = null;
    private SharedPreferences prefs = null;

    private ServerLogStore() {

    }

    public static ServerLogStore getInstance() {
        if (instance == null) {
            instance = new ServerLogStore();
        }

        return instance;
    }

    /**
     * An entry counts as present when any stored entry has the same event and time; e.g. stored
     * [{a,100}] plus {a,100} adds nothing, while plus {a,101} appends.
     */
    private synchronized void mergeLog(JSONArray logs, JSONObject log) {
        try {
            boolean isAdd = true;
            for (int j = 0; j < logs.length(); j++) {
                JSONObject serverLog = logs.getJSONObject(j);
                if (serverLog.getString("event").equals(log.getString("event"))
                        && serverLog.getLong("time") == log.getLong("time")) {
                    isAdd = false;
                }
            }
            if (isAdd) {
                logs.put(log);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized void clearLogs() {
        prefs.edit().putString("server_log_key", "").commit();
    }

    /**
     * Returns the stored array and empties storage only when it holds at least one entry; an empty
     * string, an empty array or an unparsable string yields null and leaves storage as it is.
     */
    public synchronized JSONArray takeLogs() {
        try {
            String jsonStr = prefs.getString("server_log_key", "");
            if (!"".equals(jsonStr)) {
                JSONArray jsonArray = new JSONArray(jsonStr);
                if (jsonArray.length() > 0) {
                    clearLogs();
                    return jsonArray;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public void init(Context context) {
        prefs = context.getSharedPreferences("server_log_file", Context.MODE_PRIVATE);
    }

    /**
     * With nothing stored, logs is written as given; otherwise each entry is merged, so saving
     * [{a,100},{b,100}] over [{a,100}] stores each entry once.
     */
    public synchronized void saveLogs(JSONArray logs) {
        try {
            String jsonStr = prefs.getString("server_log_key", "");
            if ("".equals(jsonStr)) {
                prefs.edit().putString("server_log_key", logs.toString()).commit();
            } else {
                JSONArray storedLogs = new JSONArray(jsonStr);
                if (logs != null && logs.length() > 0) {
                    for (int i = 0; i < logs.length(); i++) {
                        JSONObject log = logs.getJSONObject(i);
                        mergeLog(storedLogs, log);
                    }
                }
                prefs.edit().putString("server_log_key", storedLogs.toString()).commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized void addLog(Context context, String event) {
        try {
            JSONObject log = new JSONObject();
            log.put("event", event);
            log.put("time", System.currentTimeMillis());

            // Taking the logs clears storage, so after this call the batch exists only in the
            // array passed to the uploader; this class puts entries back only through saveLogs.
            JSONArray jsonArray = takeLogs();
            if (jsonArray == null) {
                jsonArray = new JSONArray();
            }
            jsonArray.put(log);

            ServerLogUploader uploader = new ServerLogUploader();
            uploader.upload(context, jsonArray);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
