/*
 * Holds one server entry and fills it from a JSON node. parseFrom copies id, country, host, VIP
 * flag, name, rate, weight, proxy settings and the China-server and full flags through the
 * setters. A missing or unparsable rate falls back by VIP level, and proxy details are read only
 * for proxy entries. The caller's isFull argument decides whether is_full is read at all; getters
 * expose the parsed values, and toString prints a subset for logging.
 */
package app.channel;

import android.content.Context;

import app.util.Logger;
import app.util.json.JsonUtil;

import org.json.JSONObject;

public class Channel {

    private int channelId;
    private int isVip;
    private int countryImgId;
    private String countryName;
    private String name;
    private String host;
    private String state;
    private int signalImgId;
    private float rate;
    private boolean available;
    private int weight;

    /**
     * A node whose is_proxy is not 1 leaves the proxy fields untouched, so these defaults remain.
     */
    private boolean isProxy = false;
    private String proxyHost = "";
    private String proxyPort = "";
    private String proxyPassword = "";
    private boolean chinaServer = false;
    private boolean isFull = false;

    /**
     * parseFrom never sets this; only setDelayTime assigns it.
     */
    private String delayTime;

    public String getName() {
        return name;
    }

    public String getCountryName() {
        return countryName;
    }

    public String getDelayTime() {
        return delayTime;
    }

    public String getProxyHost() {
        return proxyHost;
    }

    public String getProxyPassword() {
        return proxyPassword;
    }

    public String getProxyPort() {
        return proxyPort;
    }

    public String getHost() {
        return host;
    }

    public int getChannelId() {
        return channelId;
    }

    public int getVip() {
        return isVip;
    }

    public float getRate() {
        return rate;
    }

    public int getWeight() {
        return weight;
    }

    public boolean isChinaServer() {
        return chinaServer;
    }

    public boolean isProxy() {
        return isProxy;
    }

    public boolean isFull() {
        return isFull;
    }

    public boolean isAvailable() {
        return available;
    }

    public void setArea(String area) {

    }

    public void setChinaServer(boolean chinaServer) {
        this.chinaServer = chinaServer;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public void setDelayTime(String delayTime) {
        this.delayTime = delayTime;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setProxy(boolean proxy) {
        isProxy = proxy;
    }

    public void setProxyHost(String proxyHost) {
        this.proxyHost = proxyHost;
    }

    public void setProxyPassword(String proxyPassword) {
        this.proxyPassword = proxyPassword;
    }

    public void setProxyPort(String proxyPort) {
        this.proxyPort = proxyPort;
    }

    public void setVip(int vip) {
        isVip = vip;
    }

    public void setFull(boolean full) {
        isFull = full;
    }

    public void setRate(float rate) {
        this.rate = rate;
    }

    public void setAvailable(boolean available) {
        this.available = available;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public void parseFrom(JSONObject node, Context context, boolean isFull){
        // Any exception stops parsing where it occurs: setters that already ran keep their new
        // values, later fields keep their old ones, and the error is only logged.
        try{
            setChannelId(JsonUtil.getInt(node, "id", 0));
            setCountryName(JsonUtil.getString(node, "country", ""));
            setHost(JsonUtil.getString(node, "host", ""));
            setVip(JsonUtil.getInt(node, "is_vip", 0));
            setName(JsonUtil.getString(node, "name", ""));
            String rateStr = JsonUtil.getString(node, "rate", "");
            // A missing or empty rate gives VIP channels (is_vip 1) 0.3 and all others 0.6.
            if ("".equals(rateStr)) {
                if (getVip() == 1) {
                    setRate(0.3f);
                } else {
                    setRate(0.6f);
                }
            } else {
                // is_vip is read before rate, so getVip sees this node's value; e.g. rate "fast"
                // with is_vip 1 makes parseFloat throw, and the catch sets 0.3.
                try {
                    setRate(Float.parseFloat(rateStr));
                } catch (Exception ex) {
                    if (getVip() == 1) {
                        setRate(0.3f);
                    } else {
                        setRate(0.6f);
                    }
                }
            }
            setWeight(JsonUtil.getInt(node, "weight", 0));
            setArea(JsonUtil.getString(node, "area", ""));
            int is_proxy = JsonUtil.getInt(node, "is_proxy", 0);
            //是否开启代理
            setProxy(is_proxy == 1);
            // When is_proxy is not 1, the proxy host, password and port keep their previous
            // values, which are empty strings on a fresh object.
            if (is_proxy == 1) {
                setProxyHost(JsonUtil.getString(node, "proxy_host", ""));
                setProxyPassword(JsonUtil.getString(node, "proxy_password", ""));
                setProxyPort(JsonUtil.getString(node, "proxy_port", ""));
            }
            //是否是中国服务器。
            setChinaServer(JsonUtil.getInt(node, "china_server", 0) == 1);
            // is_full is read only when the caller passed false; with true the field keeps its
            // current value, false on a fresh object.
            if (!isFull) {
                setFull(JsonUtil.getInt(node, "is_full", 0) == 1);
            }

        }catch (Exception e){
            Logger.logError(e);
        }
    }

    @Override
    public String toString() {
        // Leaves out rate, weight, proxy and flag fields; countryImgId, state and signalImgId are
        // never assigned in this class, so they always print as 0 or null.
        return "Channel{" +
                "id=" + channelId +
                ", isVip=" + isVip +
                ", countryImgId=" + countryImgId +
                ", countryName='" + countryName + '\'' +
                ", name='" + name + '\'' +
                ", host='" + host + '\'' +
                ", state='" + state + '\'' +
                ", signalImgId=" + signalImgId +
                ", delayTime='" + delayTime + '\'' +
                '}';
    }
}
