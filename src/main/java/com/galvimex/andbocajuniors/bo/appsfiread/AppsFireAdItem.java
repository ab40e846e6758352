/*
 * Represents one ad entry, parsed from the object under the entry's "ad" key or rebuilt from a
 * Parcel. The JSON constructor fills the scalar fields and the list of screenshot URLs, and
 * getScreenShotUrl picks one image to show. equals and hashCode treat two items as the same ad
 * when their title and description match. The Parcel constructor and writeToParcel share one field
 * order, and the two must stay in step.
 */
package com.galvimex.andbocajuniors.bo.appsfiread;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.foxykeep.datadroid.helpers.DataUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppsFireAdItem implements Parcelable {

    private static final String FIELD_AD = "ad";
    private static final String FIELD_CATEGORY = "category";
    private static final String FIELD_CLKURL = "clkurl";
    private static final String FIELD_MINOSVERSION = "minosversion";
    private static final String FIELD_CATEGORYID = "categoryid";
    private static final String FIELD_ICONURL = "iconurl";
    private static final String FIELD_IMPRESSIONURL = "impressionurl";
    private static final String FIELD_DESCRIPTION = "description";
    private static final String FIELD_API_LEVEL = "api_level";
    private static final String FIELD_DEVICE_TYPE = "device_type";
    private static final String FIELD_PKGNAME = "pkgname";
    private static final String FIELD_COUNTRIES = "countries";
    private static final String FIELD_TITLE = "title";
    private static final String FIELD_PAYOUT = "payout";
    private static final String FIELD_SCREENSHOTS = "screenshots";
    private static final String FIELD_DOWNLOADS = "downloads";
    private static final String FIELD_RATING = "rating";

    public String mCategory;
    public String mClkurl;
    public int mMinosversion;
    public String mCategoryid;
    public String mIconurl;
    public String mImpressionurl;
    public String mDescription;
    public int mApiLevel;
    public String mDeviceType;
    public String mPkgname;
    public String mCountry;
    /**
     * Starts empty so the JSON path can append to it. The Parcel constructor replaces it with the
     * list it reads.
     */
    public List<String> mScreenshots = new ArrayList<String>();
    public String mTitle;
    private String mDownload;
    private double mRating;

    public AppsFireAdItem(Parcel in) {
        mCategory = in.readString();
        mClkurl = in.readString();
        mMinosversion = in.readInt();
        mCategoryid = in.readString();
        mIconurl = in.readString();
        mImpressionurl = in.readString();
        mDescription = in.readString();
        mApiLevel = in.readInt();
        mDeviceType = in.readString();
        mPkgname = in.readString();
        mCountry = in.readString();
        // Read with the String class loader. This call pairs with writeList in writeToParcel,
        // which places the list between mCountry and mTitle.
        mScreenshots = in.readArrayList(String.class.getClassLoader());
        mTitle = in.readString();
        mDownload = in.readString();
        mRating = in.readDouble();
    }

    public AppsFireAdItem(JSONObject json) {
        try {
            // Every field below is read from this nested object, not from json itself. If "ad" is
            // absent, the exception skips all the assignments, and the item keeps its defaults:
            // null strings, zero numbers and an empty screenshot list.
            final JSONObject from = json.getJSONObject(FIELD_AD);
            mCategory = DataUtil.manageString(from, FIELD_CATEGORY);
            mClkurl = DataUtil.manageString(from, FIELD_CLKURL);
            mMinosversion = DataUtil.manageInt(from, FIELD_MINOSVERSION);
            mCategoryid = DataUtil.manageString(from, FIELD_CATEGORYID);
            mIconurl = DataUtil.manageString(from, FIELD_ICONURL);
            mImpressionurl = DataUtil.manageString(from, FIELD_IMPRESSIONURL);
            mDescription = DataUtil.manageString(from, FIELD_DESCRIPTION);
            mApiLevel = DataUtil.manageInt(from, FIELD_API_LEVEL);
            mDeviceType = DataUtil.manageString(from, FIELD_DEVICE_TYPE);
            mPkgname = DataUtil.manageString(from, FIELD_PKGNAME);
            // The "countries" value is kept as a single string. AppsFireAd.getAds filters items on
            // whether this string contains "AR".
            mCountry = DataUtil.manageString(from, FIELD_COUNTRIES);
            mTitle = DataUtil.manageString(from, FIELD_TITLE);
            mDownload = DataUtil.manageString(from, FIELD_DOWNLOADS);
            mRating = DataUtil.manageDouble(from, FIELD_RATING);

            // Screenshots are read last, so a missing or malformed "screenshots" array throws only
            // after all the other fields are set. It then leaves the list empty or partly filled.
            final JSONArray screenshots = from.getJSONArray(FIELD_SCREENSHOTS);
            for (int i = 0; i < screenshots.length(); i++) {
                mScreenshots.add(screenshots.getString(i));
            }
        } catch (JSONException e) {
            // malformed ad entries are silently ignored
        }
    }

    /**
     * Returns the first screenshot URL, or mIconurl when the list is null or empty. The fallback
     * can itself be null, for example when the "ad" object was missing.
     */
    public String getScreenShotUrl() {
        if (mScreenshots != null && !mScreenshots.isEmpty()) {
            return mScreenshots.get(0);
        }
        return mIconurl;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * This field order is the contract with the Parcel constructor. A new field needs its write
     * here and its read there at the same position.
     */
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(mCategory);
        out.writeString(mClkurl);
        out.writeInt(mMinosversion);
        out.writeString(mCategoryid);
        out.writeString(mIconurl);
        out.writeString(mImpressionurl);
        out.writeString(mDescription);
        out.writeInt(mApiLevel);
        out.writeString(mDeviceType);
        out.writeString(mPkgname);
        out.writeString(mCountry);
        out.writeList(mScreenshots);
        out.writeString(mTitle);
        out.writeString(mDownload);
        out.writeDouble(mRating);
    }

    public static final Parcelable.Creator<AppsFireAdItem> CREATOR = new Parcelable.Creator<AppsFireAdItem>() {

        public AppsFireAdItem createFromParcel(Parcel in) {
            return new AppsFireAdItem(in);
        }

        public AppsFireAdItem[] newArray(int size) {
            return new AppsFireAdItem[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        boolean result = false;
        if (o instanceof AppsFireAdItem) {
            final boolean equalTitle = TextUtils.equals(mTitle, ((AppsFireAdItem) o).mTitle);
            final boolean equalDesc = TextUtils.equals(mDescription, ((AppsFireAdItem) o).mDescription);
            result = (equalDesc && equalTitle);
        }
        return result;
    }

    @Override
    public int hashCode() {
        // Each hash is halved before adding, so the sum stays in int range. For example, 7 / 2 + 9
        // / 2 = 3 + 4 = 7. A null field counts as 0.
        return (mTitle == null ? 0 : mTitle.hashCode() / 2) + (mDescription == null ? 0 : mDescription.hashCode() / 2);
    }
}
