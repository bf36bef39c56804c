/*
 * Null-safe readers over org.json. Each returns the default when the object is null, and otherwise
 * uses opt* lookups, which also fall back to the default for a missing key or a value of the wrong
 * type.
 */
package com.brinedor.adlib.utils.jsonparse;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 读取JSON字段,缺少或类型不对时返回默认值
 */
public class JSONUtils {
    public static int getInt(JSONObject json, String key, int defaultValue) {
        return json == null ? defaultValue : json.optInt(key, defaultValue);
    }

    public static boolean getBoolean(JSONObject json, String key, boolean defaultValue) {
        return json == null ? defaultValue : json.optBoolean(key, defaultValue);
    }

    public static String getString(JSONObject json, String key, String defaultValue) {
        // isNull is checked first because optString would turn an explicit JSON null into the text
        // "null"; with it, {"k":null} yields defaultValue, while {"k":5} yields "5".
        return json == null || json.isNull(key) ? defaultValue : json.optString(key, defaultValue);
    }

    public static JSONObject getJSONObject(JSONObject json, String key, JSONObject defaultValue) {
        // optJSONObject returns null for a value of another type, so {"k":"x"} gives defaultValue.
        JSONObject value = json == null ? null : json.optJSONObject(key);
        return value == null ? defaultValue : value;
    }

    public static JSONArray getJSONArray(JSONObject json, String key, JSONArray defaultValue) {
        JSONArray value = json == null ? null : json.optJSONArray(key);
        return value == null ? defaultValue : value;
    }
}
