/*
 * Carries one history entry from the JSON response to the screens, and through Bundles as a
 * Parcelable. The JSON constructor reads four keys through DataUtil, so a missing or null key
 * leaves that field null. The Parcel constructor and writeToParcel move the same four strings in
 * the same order, and CREATOR is what the framework calls to rebuild instances.
 */
package com.galvimex.andbocajuniors.bo;

import android.os.Parcel;
import android.os.Parcelable;

import com.foxykeep.datadroid.helpers.DataUtil;

import org.json.JSONObject;

/**
 * One event of the club's history. Every field is a string taken straight from JSON; the
 * description is HTML.
 */
public class History implements Parcelable {
    private final static String TITLE = "title";
    private final static String DATE = "date";
    private final static String IMG_URL = "img_url";
    private final static String DESCRIPTION = "description";

    public final String title;
    public final String date;
    public final String img_url;
    public final String description;

    public History(JSONObject object) {
        this.title = DataUtil.manageString(object, TITLE);
        this.date = DataUtil.manageString(object, DATE);
        this.img_url = DataUtil.manageString(object, IMG_URL);
        this.description = DataUtil.manageString(object, DESCRIPTION);
    }

    /**
     * The read order title, date, image, description must match writeToParcel exactly.
     */
    public History(Parcel in) {
        this.title = in.readString();
        this.date = in.readString();
        this.img_url = in.readString();
        this.description = in.readString();
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString also accepts null, so a field left null by a missing JSON key comes back as
        // null.
        dest.writeString(title);
        dest.writeString(date);
        dest.writeString(img_url);
        dest.writeString(description);
    }

    public static final Creator<History> CREATOR = new Creator<History>() {
        @Override
        public History createFromParcel(Parcel in) {
            return new History(in);
        }

        @Override
        public History[] newArray(int size) {
            return new History[size];
        }
    };
}
