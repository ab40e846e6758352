/*
 * Holds one parsed ads response: its status, message, record counts and the list of AppsFireAdItem
 * entries, built either from the JSON reply or from a Parcel. The JSON constructor parses each
 * element of the "ads" array into an item, and getAds filters the stored list by country and
 * device language each time it is called. writeToParcel and the Parcel constructor must handle the
 * fields in the same order: status, ads, message, total records, limit.
 */
package com.galvimex.andbocajuniors.bo.appsfiread;

import android.os.Parcel;
import android.os.Parcelable;

import com.foxykeep.datadroid.helpers.DataUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppsFireAd implements Parcelable {

    private static final String FIELD_STATUS = "status";
    private static final String FIELD_MESSAGE = "message";
    private static final String FIELD_TOTAL_RECORDS = "total_records";
    private static final String FIELD_LIMIT = "limit";
    private static final String FIELD_ADS = "ads";

    private final String mStatus;
    private final String mMessage;
    private final int mTotalRecord;
    private final int mLimit;
    /**
     * Not final because setAds replaces it. It stays null when the JSON constructor catches a
     * JSONException, for example when there is no "ads" array or an element is not an object.
     */
    private List<AppsFireAdItem> mAds;

    public AppsFireAd(JSONObject from) {
        mStatus = DataUtil.manageString(from, FIELD_STATUS);
        mMessage = DataUtil.manageString(from, FIELD_MESSAGE);
        mTotalRecord = DataUtil.manageInt(from, FIELD_TOTAL_RECORDS);
        mLimit = DataUtil.manageInt(from, FIELD_LIMIT);
        try {
            final JSONArray ads = from.getJSONArray(FIELD_ADS);
            List<AppsFireAdItem> list = new ArrayList<AppsFireAdItem>();
            for (int i = 0; i < ads.length(); i++) {
                list.add(new AppsFireAdItem(ads.getJSONObject(i)));
            }
            // Runs only after every element has parsed, so a failure at any index leaves mAds null
            // instead of holding a partial list.
            setAds(list);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * return status of the call
     *
     * @return String
     */
    public String getStatus() {
        return mStatus;
    }

    public void setAds(List<AppsFireAdItem> ads) {
        this.mAds = ads;
    }

    /**
     * Builds a new list on every call. An ad is kept only when its countries string contains "AR"
     * and the device language is "es", so any other locale gets an empty list. Null when the
     * response had no "ads" array.
     */
    public List<AppsFireAdItem> getAds() {
        if (mAds == null) {
            return null;
        }
        String lang = Locale.getDefault().getLanguage();
        List<AppsFireAdItem> resultAd = new ArrayList<AppsFireAdItem>();
        for (AppsFireAdItem ad : mAds) {
            if (ad.mCountry != null && ad.mCountry.contains("AR") && lang.equals("es")) {
                resultAd.add(ad);
            }
        }
        return resultAd;
    }

    public String getMessage() {
        return mMessage;
    }

    public int getTotalRecord() {
        return mTotalRecord;
    }

    public int getLimit() {
        return mLimit;
    }

    public static final Parcelable.Creator<AppsFireAd> CREATOR = new Parcelable.Creator<AppsFireAd>() {
        public AppsFireAd createFromParcel(Parcel in) {
            return new AppsFireAd(in);
        }

        public AppsFireAd[] newArray(int size) {
            return new AppsFireAd[size];
        }
    };

    public AppsFireAd(Parcel in) {
        mStatus = in.readString();
        // The list is created here in every case, so an unparcelled object never has a null mAds,
        // and getAds returns a list, possibly empty, instead of null.
        mAds = new ArrayList<AppsFireAdItem>();
        in.readTypedList(mAds, AppsFireAdItem.CREATOR);
        mMessage = in.readString();
        mTotalRecord = in.readInt();
        mLimit = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // This order must match the Parcel constructor exactly. Moving one write without moving
        // its matching read shifts every later field.
        out.writeString(mStatus);
        out.writeTypedList(mAds);
        out.writeString(mMessage);
        out.writeInt(mTotalRecord);
        out.writeInt(mLimit);
    }
}
