/*
 * Builds an immutable stadium record from a JSON object and passes it between Android components
 * as a Parcelable. The basic facts come from a nested "description" object, and the history image
 * and text come from a nested "history" object. The Parcel constructor and writeToParcel must
 * handle the seven strings in the same order, and CREATOR links them when the system rebuilds the
 * object.
 */
package com.galvimex.andbocajuniors.bo;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class Stadium implements Parcelable {

    public final String name;
    public final String img_url;
    public final String address;
    public final String opened;
    public final String capacity;

    /**
     * These two fields come from the "history" object, so description holds the history text, not
     * the nested "description" object that fills name through capacity.
     */
    public final String history_img_url;
    public final String description;

    private static final String DATA = "data";

    private static final String NAME = "name";
    private static final String IMG_URL = "img_url";
    private static final String ADDRESS = "address";
    private static final String OPENED = "opened";
    private static final String CAPACITY = "capacity";
    private static final String HISTORY = "history";
    private static final String DESCRIPTION = "description";

    /**
     * Both nested objects must be present: optJSONObject returns null for a missing key, and the
     * optString calls on it would then throw. Missing string keys inside them give "" from
     * optString.
     */
    public Stadium(JSONObject json) {
        final JSONObject descriptionJson = json.optJSONObject(DESCRIPTION);
        name = descriptionJson.optString(NAME);
        img_url = descriptionJson.optString(IMG_URL);
        address = descriptionJson.optString(ADDRESS);
        opened = descriptionJson.optString(OPENED);
        capacity = descriptionJson.optString(CAPACITY);
        final JSONObject historyJson = json.optJSONObject(HISTORY);
        history_img_url = historyJson.optString(IMG_URL);
        description = historyJson.optString(DESCRIPTION);
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; swapping two lines would
     * quietly put, for example, the address into opened.
     */
    public Stadium(Parcel in) {
        name = in.readString();
        img_url = in.readString();
        address = in.readString();
        opened = in.readString();
        capacity = in.readString();
        history_img_url = in.readString();
        description = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must stay in step with the Parcel constructor's read order.
        dest.writeString(name);
        dest.writeString(img_url);
        dest.writeString(address);
        dest.writeString(opened);
        dest.writeString(capacity);
        dest.writeString(history_img_url);
        dest.writeString(description);
    }

    public static final Parcelable.Creator<Stadium> CREATOR = new Creator<Stadium>() {
        @Override
        public Stadium createFromParcel(Parcel source) {
            return new Stadium(source);
        }

        @Override
        public Stadium[] newArray(int size) {
            return new Stadium[size];
        }
    };
}
