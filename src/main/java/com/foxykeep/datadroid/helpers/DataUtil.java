package com.foxykeep.datadroid.helpers;

import org.json.JSONObject;

/**
 * Lenient JSON reads. Numbers may come as JSON numbers or numeric strings. A missing, null or
 * non-numeric value gives the default: -1 for int and long ("no value"), 0 for double.
 */
public final class DataUtil {

    private DataUtil() {
    }

    /**
     * Null when the key is missing or JSON null.
     */
    public static String manageString(JSONObject json, String key) {
        return json.isNull(key) ? null : json.optString(key);
    }

    /**
     * Reads key inside the object under objKey. Null when either is missing.
     */
    public static String manageString(JSONObject json, String objKey, String key) {
        final JSONObject object = json.optJSONObject(objKey);
        return object == null ? null : manageString(object, key);
    }

    public static int manageInt(JSONObject json, String key) {
        return manageInt(json, key, -1);
    }

    public static int manageInt(JSONObject json, String key, int defaultValue) {
        return json.optInt(key, defaultValue);
    }

    public static long manageLong(JSONObject json, String key) {
        return json.optLong(key, -1);
    }

    public static double manageDouble(JSONObject json, String key) {
        return json.optDouble(key, 0);
    }

    /**
     * Accepts JSON booleans and the strings "true" and "false".
     */
    public static boolean manageBoolean(JSONObject json, String key, boolean defaultValue) {
        return json.optBoolean(key, defaultValue);
    }
}
