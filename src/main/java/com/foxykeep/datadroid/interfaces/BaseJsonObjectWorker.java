/*
 * Parses the response text into a JSONObject and passes it, with the request params, to the
 * subclass's object parser; a null body or text that does not parse as an object returns before
 * the subclass parser runs.
 */
package com.foxykeep.datadroid.interfaces;

import android.content.Context;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Worker whose response is one JSON object.
 */
public abstract class BaseJsonObjectWorker extends BaseWorker {

    public BaseJsonObjectWorker(Context context) {
        super(context);
    }

    public abstract Bundle parseJson(JSONObject json, Bundle params);

    /**
     * Returns null for a null or malformed body.
     */
    @Override
    public Bundle parseJson(String json, Bundle params) {
        if (json == null) {
            return null;
        }
        final JSONObject object;
        try {
            object = new JSONObject(json);
        } catch (JSONException e) {
            return null;
        }
        return parseJson(object, params);
    }
}
