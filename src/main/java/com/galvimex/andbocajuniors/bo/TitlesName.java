/*
 * Holds one won title, its competition name and its dates string, read from JSON through DataUtil
 * and passed through Parcels. Title builds a list of these and uses CREATOR to read them back.
 */
package com.galvimex.andbocajuniors.bo;

import android.os.Parcel;
import android.os.Parcelable;

import com.foxykeep.datadroid.helpers.DataUtil;

import org.json.JSONObject;

public class TitlesName implements Parcelable {
    public final String title_competition;
    public final String title_dates;

    private static final String TITLE_COMPETITION = "competition";
    private static final String TITLE_DATES = "dates";

    /**
     * Reads the keys "competition" and "dates"; the title_ prefix on the fields is not part of the
     * JSON names.
     */
    public TitlesName(JSONObject json) {
        title_competition = DataUtil.manageString(json, TITLE_COMPETITION);
        title_dates = DataUtil.manageString(json, TITLE_DATES);
    }

    public TitlesName(Parcel in) {
        title_competition = in.readString();
        title_dates = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order as the Parcel constructor.
        dest.writeString(title_competition);
        dest.writeString(title_dates);
    }

    public static final Creator<TitlesName> CREATOR = new Creator<TitlesName>() {
        @Override
        public TitlesName createFromParcel(Parcel in) {
            return new TitlesName(in);
        }

        @Override
        public TitlesName[] newArray(int size) {
            return new TitlesName[size];
        }
    };

}
