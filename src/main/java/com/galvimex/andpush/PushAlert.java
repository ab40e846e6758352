package com.galvimex.andpush;

import org.json.JSONObject;

/**
 * A push alert read from the JSON "content" of a push message. Each field may sit at the top level
 * or, APNs style, under an "aps" object; a missing field is null.
 */
public class PushAlert {

    private static final String APS = "aps";

    public String type;
    public String xid;
    public String alert;
    public String sound;

    public PushAlert(JSONObject payload) {
        JSONObject aps = payload.optJSONObject(APS);
        type = read(payload, aps, "type");
        xid = read(payload, aps, "xid");
        alert = read(payload, aps, "alert");
        sound = read(payload, aps, "sound");
    }

    private static String read(JSONObject payload, JSONObject aps, String name) {
        if (aps != null && aps.has(name)) {
            return aps.optString(name);
        }
        return payload.has(name) ? payload.optString(name) : null;
    }
}
