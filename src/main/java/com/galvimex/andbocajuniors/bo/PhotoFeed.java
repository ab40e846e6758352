/*
 * Holds one photo entry read from JSON: title, credits, URL, size, view count, ids, coordinates
 * kept as strings, and the taken and upload dates, the first as a string and the second as a long.
 * Equality and hashing use only the URL, so two entries with the same URL are the same photo
 * whatever their other fields hold. The Parcel constructor and writeToParcel cover all twelve
 * fields in one shared order.
 */
package com.galvimex.andbocajuniors.bo;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.foxykeep.datadroid.helpers.DataUtil;

import org.json.JSONObject;

public class PhotoFeed implements Parcelable {
    private static final String TITLE = "title";
    private static final String GEO_LON = "geo_lon";
    private static final String HEIGHT = "height";
    private static final String PROVIDER_ID = "provider_id";
    private static final String WIDTH = "width";
    private static final String DATE_SERVICE_TAKEN = "date_service_taken";
    private static final String CREDITS = "credits";
    private static final String GEO_LAT = "geo_lat";
    private static final String DATE_SERVICE_UPLOAD = "date_service_upload";
    private static final String URL = "url";
    private static final String HIMG_ID = "himg_id";
    private static final String NBVIEWS = "nbviews";

    public final String title;
    /**
     * Longitude and latitude stay strings as read; nothing in this class converts them to numbers.
     */
    public final String geo_lon;
    public final int height;
    public final long provider_id;
    public final int width;
    public final String date_service_taken;
    public final String credits;
    public final String geo_lat;
    public final long date_service_upload;
    public final String url;
    public final long himg_id;
    public final int nbviews;

    public PhotoFeed(JSONObject object) {
        this.title = DataUtil.manageString(object, TITLE);
        this.geo_lon = DataUtil.manageString(object, GEO_LON);
        this.height = DataUtil.manageInt(object, HEIGHT);
        this.provider_id = DataUtil.manageLong(object, PROVIDER_ID);
        this.width = DataUtil.manageInt(object, WIDTH);
        this.date_service_taken = DataUtil.manageString(object, DATE_SERVICE_TAKEN);
        this.credits = DataUtil.manageString(object, CREDITS);
        this.geo_lat = DataUtil.manageString(object, GEO_LAT);
        this.date_service_upload = DataUtil.manageLong(object, DATE_SERVICE_UPLOAD);
        this.url = DataUtil.manageString(object, URL);
        this.himg_id = DataUtil.manageLong(object, HIMG_ID);
        this.nbviews = DataUtil.manageInt(object, NBVIEWS);
    }

    /**
     * Strings, ints and longs are read in the order writeToParcel writes them. A mismatch would
     * misread every later value, since a long takes the space of two ints.
     */
    public PhotoFeed(Parcel in) {
        this.title = in.readString();
        this.geo_lon = in.readString();
        this.height = in.readInt();
        this.provider_id = in.readLong();
        this.width = in.readInt();
        this.date_service_taken = in.readString();
        this.credits = in.readString();
        this.geo_lat = in.readString();
        this.date_service_upload = in.readLong();
        this.url = in.readString();
        this.himg_id = in.readLong();
        this.nbviews = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(geo_lon);
        dest.writeInt(height);
        dest.writeLong(provider_id);
        dest.writeInt(width);
        dest.writeString(date_service_taken);
        dest.writeString(credits);
        dest.writeString(geo_lat);
        dest.writeLong(date_service_upload);
        dest.writeString(url);
        dest.writeLong(himg_id);
        dest.writeInt(nbviews);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        boolean equals = false;
        if (o instanceof PhotoFeed) {
            // Only the URLs are compared. Two null URLs count as equal, so all entries without a
            // URL compare equal to each other.
            equals = TextUtils.equals(url, ((PhotoFeed) o).url);
        }
        return equals;
    }

    @Override
    public int hashCode() {
        // Only the url, the one field equals compares.
        return url == null ? 0 : url.hashCode();
    }

    /**
     * Android uses this to rebuild PhotoFeed objects, and arrays of them, from a parcel.
     */
    public static final Parcelable.Creator<PhotoFeed> CREATOR = new Parcelable.Creator<PhotoFeed>() {
        public PhotoFeed createFromParcel(Parcel in) {
            return new PhotoFeed(in);
        }

        public PhotoFeed[] newArray(int size) {
            return new PhotoFeed[size];
        }
    };
}
