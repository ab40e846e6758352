/*
 * Holds a short stadium summary (title, image, link and description) taken from a flat JSON
 * object, and is Parcelable so it can travel in Intents or Bundles. The JSON and Parcel
 * constructors fill the same four fields, and writeToParcel and the Parcel constructor share one
 * field order.
 */
package com.galvimex.andbocajuniors.bo;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class StadiumShortInfo implements Parcelable {
    public final String title;
    public final String img_url;
    /**
     * Filled from the JSON key "url", not "url_location".
     */
    public final String url_location;
    public final String description;

    private static final String TITLE = "title";
    private static final String IMG_URL = "img_url";
    private static final String URL_LOCATION = "url";
    private static final String DESCRIPTION = "description";

    private static final String DATA = "data";

    /**
     * optString returns "" for any absent key, so every field ends up non-null after this
     * constructor.
     */
    public StadiumShortInfo(JSONObject json) {
        title = json.optString(TITLE);
        img_url = json.optString(IMG_URL);
        url_location = json.optString(URL_LOCATION);
        description = json.optString(DESCRIPTION);
    }

    public StadiumShortInfo(Parcel in) {
        title = in.readString();
        img_url = in.readString();
        url_location = in.readString();
        description = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the Parcel constructor.
        dest.writeString(title);
        dest.writeString(img_url);
        dest.writeString(url_location);
        dest.writeString(description);
    }


    public static final Parcelable.Creator<StadiumShortInfo> CREATOR = new Creator<StadiumShortInfo>() {
        @Override
        public StadiumShortInfo createFromParcel(Parcel source) {
            return new StadiumShortInfo(source);
        }

        @Override
        public StadiumShortInfo[] newArray(int size) {
            return new StadiumShortInfo[size];
        }
    };

}
