/*
 * Builds one row of the head-to-head summary from JSON, with a row name and a long value for each
 * of the two teams, and carries it through a Parcel. writeToParcel writes row, t1 and t2, and the
 * Parcel constructor reads them back in that order.
 */
package com.galvimex.gsm.bo;

import android.os.Parcel;
import android.os.Parcelable;

import com.foxykeep.datadroid.helpers.DataUtil;

import org.json.JSONObject;

/**
 * One line of the head-to-head summary: the row key ("num_match", "wins", "draw" or "lost") and
 * the value for each team.
 */
public class ConfrontationTabRow implements Parcelable {
    private static final String ROW = "row";
    private static final String T1 = "t1";
    private static final String T2 = "t2";

    public final String row;
    public final long t1;
    public final long t2;

    /**
     * t1 and t2 are read as longs whatever the row is, so every row kind is stored with the same
     * types.
     */
    public ConfrontationTabRow(JSONObject json) {
        this.row = DataUtil.manageString(json, ROW);
        this.t1 = DataUtil.manageLong(json, T1);
        this.t2 = DataUtil.manageLong(json, T2);
    }

    public ConfrontationTabRow(Parcel in) {
        this.row = in.readString();
        this.t1 = in.readLong();
        this.t2 = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.row);
        dest.writeLong(this.t1);
        dest.writeLong(this.t2);
    }

    public static final Parcelable.Creator<ConfrontationTabRow> CREATOR = new Parcelable.Creator<ConfrontationTabRow>() {
        public ConfrontationTabRow createFromParcel(Parcel in) {
            return new ConfrontationTabRow(in);
        }

        public ConfrontationTabRow[] newArray(int size) {
            return new ConfrontationTabRow[size];
        }
    };
}
