/*
 * Both readers use opt, so a missing key falls back instead of throwing. getInt accepts numbers
 * and numeric strings, and getString renders any value with toString.
 */
package app.util.json;

import org.json.JSONObject;

/**
 * Reads a key with a default for a missing or null value. An int value that is not a number
 * throws NumberFormatException.
 */
public class JsonUtil {

    public static int getInt(JSONObject node, String key, int def) {
        Object value = node.opt(key);
        if (value == null || value == JSONObject.NULL) {
            return def;
        }
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        // A numeric string goes through double and is truncated, so "3.9" becomes 3 and "-2.5"
        // becomes -2.
        return (int) Double.parseDouble(value.toString());
    }

    public static String getString(JSONObject node, String key, String def) {
        Object value = node.opt(key);
        if (value == null || value == JSONObject.NULL) {
            return def;
        }
        return value.toString();
    }
}
