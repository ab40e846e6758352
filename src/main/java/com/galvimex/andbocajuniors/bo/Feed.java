/*
 * Holds one news item parsed from JSON: title, raw content, publication time, image and link, plus
 * a short plain-text preview cut from the content. Two feeds are equal when their title and
 * content match, whatever their other fields hold. A parcel carries the preview and the scaled
 * time as stored; neither is rebuilt on the way back.
 */
package com.galvimex.andbocajuniors.bo;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.Html;
import android.text.TextUtils;

import com.foxykeep.datadroid.helpers.DataUtil;

import org.json.JSONObject;

public class Feed implements Parcelable {
    private static final String TITLE = "title";
    private static final String CONTENT = "content";
    private static final String PUB_DATE = "pub_date";
    private static final String IMG = "img_url";
    private static final String NEWS_URL = "news_url";

    public final String title;
    public final String content;
    public final long pub_date;
    public final String img;
    public final String shortDescription;
    public final String news_url;

    /**
     * Protected, so outside the package only CREATOR rebuilds a Feed from a parcel. Fields are
     * read in the order writeToParcel writes them.
     */
    protected Feed(Parcel in) {
        this.title = in.readString();
        this.content = in.readString();
        this.pub_date = in.readLong();
        this.img = in.readString();
        this.shortDescription = in.readString();
        this.news_url = in.readString();
    }

    public Feed(JSONObject object) {
        this.title = DataUtil.manageString(object, TITLE);
        this.content = DataUtil.manageString(object, CONTENT);
        // The value is scaled by 1000 only here, so a JSON value of 1500 is kept as 1500000. The
        // parcel path does not scale it again.
        this.pub_date = DataUtil.manageLong(object, PUB_DATE) * 1000;
        this.img = DataUtil.manageString(object, IMG);
        // Only content longer than 50 characters is HTML-parsed and cut. Shorter content is used
        // as is, markup included, and null content stays null.
        if (this.content != null && this.content.length() > 50) {
            CharSequence text = Html.fromHtml(this.content);
            // The cut applies to the text after markup is removed, so the preview can be shorter
            // than 50. For example, 80 characters of which 40 are tags leave 40 characters of
            // text, and all 40 are kept.
            this.shortDescription = text.subSequence(0, Math.min(50, text.length())).toString();
        } else {
            this.shortDescription = this.content;
        }
        this.news_url = DataUtil.manageString(object, NEWS_URL);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(content);
        dest.writeLong(pub_date);
        dest.writeString(img);
        dest.writeString(shortDescription);
        dest.writeString(news_url);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        boolean isEqual = false;
        if (o instanceof Feed) {
            // TextUtils.equals counts two nulls as equal and a null against a string as different.
            final boolean contentEquals = TextUtils.equals(content, ((Feed) o).content);
            final boolean titleEquals = TextUtils.equals(title, ((Feed) o).title);
            isEqual = contentEquals && titleEquals;
        }
        return isEqual;
    }

    @Override
    public int hashCode() {
        // Built from the same two fields that equals compares, so equal feeds get the same hash.
        // A missing field counts as 0, as equals takes two nulls as equal.
        return (content == null ? 0 : content.hashCode() / 2) + (title == null ? 0 : title.hashCode() / 2);
    }

    public static final Parcelable.Creator<Feed> CREATOR = new Parcelable.Creator<Feed>() {
        public Feed createFromParcel(Parcel in) {
            return new Feed(in);
        }

        public Feed[] newArray(int size) {
            return new Feed[size];
        }
    };
}
