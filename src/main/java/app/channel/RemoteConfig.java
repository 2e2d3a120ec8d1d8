/*
 * Holds settings delivered as a JSON object and applies them through parseFrom. parseFrom touches
 * a setting only when its key is present, so a partial object updates just those fields and leaves
 * the rest at earlier or default values. Most keys go through JsonUtil with a fallback, while
 * send_speedy and show_fb use JSONObject.getInt and count as true only when equal to 1. Until
 * parsed, int fields hold 0, strings null and sendSpeedy false.
 */
package app.channel;

import app.util.Logger;
import app.util.json.JsonUtil;

import org.json.JSONObject;

public class RemoteConfig {
    private String fullPlaySort;
    private String videoPlaySort;
    private int lastShowAdTime;
    private String lastVersion;
    private int noLoadedTime;
    private int sendDataTime;

    private int allVideoTime;
    private int userInitTime;
    private int surplusThresholdTime;

    private String adOpen;

    /**
     * Stays false until a parsed config has send_speedy equal to 1.
     */
    private boolean sendSpeedy = false;

    public void setVideoPlaySort(String videoPlaySort) {
        this.videoPlaySort = videoPlaySort;
    }

    public void parseFrom(JSONObject node){
        // Keys are applied in the order below. The first exception, such as a non-numeric
        // send_speedy making getInt throw, skips every later key and is only logged, while earlier
        // keys stay applied.
        try{
            // The has() guard keeps an absent key from overwriting the field with the fallback
            // value.
            if (node.has("user_init_time")) {
                setUserInitTime(JsonUtil.getInt(node, "user_init_time", 0));
            }
            if (node.has("all_video_time")) {
                setAllVideoTime(JsonUtil.getInt(node, "all_video_time", 0));
            }
            if (node.has("surplus_threshold_time")) {
                setSurplusThresholdTime(JsonUtil.getInt(node, "surplus_threshold_time", 0));
            }
            if (node.has("no_loaded_time")) {
                setNoLoadedTime(JsonUtil.getInt(node, "no_loaded_time", 0));
            }
            if (node.has("last_show_ad_time")) {
                setLastShowAdTime(JsonUtil.getInt(node, "last_show_ad_time", 0));
            }
            if (node.has("full_play_sort")) {
                setFullPlaySort(JsonUtil.getString(node, "full_play_sort", ""));
            }
            if (node.has("video_play_sort")) {
                setVideoPlaySort(JsonUtil.getString(node, "video_play_sort", ""));
            }
            if (node.has("native_play_sort")) {
                setNativePlaySort(JsonUtil.getString(node, "native_play_sort", ""));
            }
            if (node.has("ad_open")) {
                setAdOpen(JsonUtil.getString(node, "ad_open", ""));
            }
            if (node.has("last_version")) {
                setLastVersion(JsonUtil.getString(node, "last_version", ""));
            }
            if (node.has("video_times")) {
                // video_times, send_data_time and connect_google_wait_time pass -1 as their
                // fallback rather than 0.
                setVideoTimes(JsonUtil.getInt(node, "video_times", -1));
            }
            if (node.has("send_data_time")) {
                setSendDataTime(JsonUtil.getInt(node, "send_data_time", -1));
            }
            if (node.has("connect_google_wait_time")) {
                setConnectGoogleWaitTime(JsonUtil.getInt(node, "connect_google_wait_time", -1));
            }
            // The value is compared with 1, so 0, 2 or any other integer gives false; e.g.
            // send_speedy 1 makes isSendSpeedy() return true.
            if (node.has("send_speedy")) {
                setSendSpeedy(node.getInt("send_speedy") == 1);
            }
            if (node.has("send_speedy")) {
                setSendSpeedy(node.getInt("send_speedy") == 1);
            }
            if (node.has("show_fb")) {
                setShowFb(node.getInt("show_fb") == 1);
            }
        }catch (Exception e){
            Logger.logError(e);
        }
    }

    public String getAdOpen() {
        return adOpen;
    }

    public int getAllVideoTime() {
        return allVideoTime;
    }

    public String getFullPlaySort() {
        return fullPlaySort;
    }

    public int getLastShowAdTime() {
        return lastShowAdTime;
    }

    public String getLastVersion() {
        return lastVersion;
    }

    public int getNoLoadedTime() {
        return noLoadedTime;
    }

    public int getSendDataTime() {
        return sendDataTime;
    }

    public int getSurplusThresholdTime() {
        return surplusThresholdTime;
    }

    public int getUserInitTime() {
        return userInitTime;
    }

    public String getVideoPlaySort() {
        return videoPlaySort;
    }

    public boolean isSendSpeedy() {
        return sendSpeedy;
    }

    public void setAdOpen(String adOpen) {
        this.adOpen = adOpen;
    }

    public void setAllVideoTime(int allVideoTime) {
        this.allVideoTime = allVideoTime;
    }

    public void setConnectGoogleWaitTime(int connectGoogleWaitTime){

    }

    public void setFullPlaySort(String fullPlaySort) {
        this.fullPlaySort = fullPlaySort;
    }

    public void setLastShowAdTime(int lastShowAdTime) {
        this.lastShowAdTime = lastShowAdTime;
    }

    public void setLastVersion(String lastVersion) {
        this.lastVersion = lastVersion;
    }

    public void setNativePlaySort(String nativePlaySort){

    }

    public void setNoLoadedTime(int noLoadedTime) {
        this.noLoadedTime = noLoadedTime;
    }

    public void setSendDataTime(int sendDataTime) {
        this.sendDataTime = sendDataTime;
    }

    public void setSendSpeedy(boolean sendSpeedy) {
        this.sendSpeedy = sendSpeedy;
    }

    public void setShowFb(boolean showFb) {

    }

    public void setSurplusThresholdTime(int surplusThresholdTime) {
        this.surplusThresholdTime = surplusThresholdTime;
    }

    public void setUserInitTime(int userInitTime) {
        this.userInitTime = userInitTime;
    }

    public void setVideoTimes(int videoTimes) {

    }
}
