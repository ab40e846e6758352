package com.galvimex.ytlib;

import org.json.JSONObject;

/**
 * Reads the fields of a video feed entry.
 */
public class YTUtil {

    /**
     * Null when the key is absent or JSON null.
     */
    public static String manageString(JSONObject json, String key) {
        return json.isNull(key) ? null : json.optString(key);
    }

    /**
     * Takes numbers and numeric strings; 0 when the key is absent, null or not a number.
     */
    public static int manageInt(JSONObject json, String key) {
        return json.optInt(key);
    }
}
