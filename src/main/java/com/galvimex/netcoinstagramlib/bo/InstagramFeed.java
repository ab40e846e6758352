/*
 * Builds one post from an entry of an Instagram v1 media JSON and carries it through a Parcel. The
 * JSON constructor walks the nested images and low_resolution objects to get the picture URL, and
 * reads likes and comments through getCount. The Parcel constructor rebuilds the same five values
 * in the order writeToParcel writes them. equals and hashCode let lists and sets treat two copies
 * of one post as the same.
 */
package com.galvimex.netcoinstagramlib.bo;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import org.json.JSONObject;

/**
 * One post of an Instagram v1 media list: its id, its page link, the low resolution image and the
 * like and comment counts. Two feeds are equal when they are the same post.
 */
public class InstagramFeed implements Parcelable {
    private static final String ID = "id";
    private static final String LINK = "link";
    private static final String IMAGES = "images";
    private static final String LOW_RESOLUTION = "low_resolution";
    private static final String URL = "url";
    private static final String LIKES = "likes";
    private static final String COMMENTS = "comments";
    private static final String COUNT = "count";

    /**
     * An image of the post. The url is null when the feed gives none.
     */
    public static class Image {
        public final String url;

        public Image(String url) {
            this.url = url;
        }
    }

    public final String id;
    public final String link;
    public final Image low_resolution;
    public final int likesCount;
    public final int commentsCount;

    public InstagramFeed(JSONObject json) {
        this.id = json.optString(ID, null);
        this.link = json.optString(LINK, null);
        JSONObject images = json.optJSONObject(IMAGES);
        JSONObject low = images != null ? images.optJSONObject(LOW_RESOLUTION) : null;
        // An Image is always created, even with a null url, so low_resolution is never null and
        // writeToParcel can read its url without a check.
        this.low_resolution = new Image(low != null ? low.optString(URL, null) : null);
        this.likesCount = getCount(json, LIKES);
        this.commentsCount = getCount(json, COMMENTS);
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them.
     */
    public InstagramFeed(Parcel in) {
        this.id = in.readString();
        this.link = in.readString();
        this.low_resolution = new Image(in.readString());
        this.likesCount = in.readInt();
        this.commentsCount = in.readInt();
    }

    /**
     * Reads the count inside a nested object: {"likes":{"count":12}} gives 12, and a missing
     * object or missing count gives 0.
     */
    private static int getCount(JSONObject json, String key) {
        JSONObject object = json.optJSONObject(key);
        return object != null ? object.optInt(COUNT) : 0;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof InstagramFeed)) {
            return false;
        }
        InstagramFeed other = (InstagramFeed) o;
        // Both id and link must match; TextUtils.equals treats two nulls as equal.
        return TextUtils.equals(id, other.id) && TextUtils.equals(link, other.link);
    }

    @Override
    public int hashCode() {
        // Only id is hashed; equal feeds have equal ids, so they also get equal hash codes.
        return id != null ? id.hashCode() : 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(link);
        dest.writeString(low_resolution.url);
        dest.writeInt(likesCount);
        dest.writeInt(commentsCount);
    }

    public static final Creator<InstagramFeed> CREATOR = new Creator<InstagramFeed>() {
        @Override
        public InstagramFeed createFromParcel(Parcel in) {
            return new InstagramFeed(in);
        }

        @Override
        public InstagramFeed[] newArray(int size) {
            return new InstagramFeed[size];
        }
    };
}
