/*
 * Holds one page of Instagram feed items plus the next-page URL, read from a JSON response. Each
 * element of the "data" array becomes an InstagramFeed. The parcel stores the list first and then
 * the URL.
 */
package com.galvimex.andbocajuniors.bo;

import android.os.Parcel;
import android.os.Parcelable;

import com.foxykeep.datadroid.helpers.DataUtil;
import com.galvimex.netcoinstagramlib.bo.InstagramFeed;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class InstagramFeeds implements Parcelable {
    private final static String DATA = "data";
    private final static String PAGINATION = "pagination";
    private final static String NEXT_URL = "next_url";

    public final List<InstagramFeed> data;
    public final String next_url;

    /**
     * Private, so it is reached only through CREATOR. The typed list is read back with
     * InstagramFeed's own creator, matching writeTypedList.
     */
    private InstagramFeeds(Parcel in) {
        data = in.createTypedArrayList(InstagramFeed.CREATOR);
        next_url = in.readString();
    }

    public InstagramFeeds(JSONObject object) {
        this.data = new ArrayList<>();

        // optJSONArray returns null when "data" is missing or is not an array, which leaves the
        // list empty instead of failing.
        final JSONArray dataArray = object.optJSONArray(DATA);
        if (dataArray != null) {
            for (int i = 0; i < dataArray.length(); i++) {
                this.data.add(new InstagramFeed(dataArray.optJSONObject(i)));
            }
        }

        // The next-page link is fetched through the pagination and next_url keys together.
        this.next_url = DataUtil.manageString(object, PAGINATION, NEXT_URL);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(data);
        dest.writeString(next_url);
    }

    public static final Creator<InstagramFeeds> CREATOR = new Creator<InstagramFeeds>() {
        @Override
        public InstagramFeeds createFromParcel(Parcel source) {
            return new InstagramFeeds(source);
        }

        @Override
        public InstagramFeeds[] newArray(int size) {
            return new InstagramFeeds[size];
        }
    };
}
