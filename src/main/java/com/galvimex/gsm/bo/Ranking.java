/*
 * Ranking holds one row of a league table, built either from a JSON object or from a Parcel. All
 * fields are final and set once in either constructor. The JSON constructor copies each value
 * straight from its key and derives nothing, so scores_diff and ev_total come from the server
 * rather than from the other counts. writeToParcel and the Parcel constructor must keep the same
 * field order.
 */
package com.galvimex.gsm.bo;

import android.os.Parcel;
import android.os.Parcelable;

import com.foxykeep.datadroid.helpers.DataUtil;

import org.json.JSONObject;

public class Ranking implements Parcelable{
    private static final String TEAM_NAME = "team_name";
    private static final String HAS_PHOTO = "has_photo";
    private static final String RANK = "rank";
    private static final String SCORES_DIFF = "scores_diff";
    private static final String SCORES_PRO = "scores_pro";
    private static final String POINTS = "points";
    private static final String EV_WON = "ev_won";
    private static final String EV_DRAW = "ev_draw";
    private static final String EV_LOST = "ev_lost";
    private static final String EV_TOTAL = "ev_total";
    private static final String ABBREV_NAME = "abbrev_name";
    private static final String SCORES_AGAINST = "scores_against";
    private static final String LAST_RANK = "last_rank";
    private static final String TID = "tid";
    
    
    public final String team_name;
    public final String abbrev_name;
    public final int ev_draw;
    public final int last_rank;
    public final boolean has_photo;
    public final int scores_against;
    public final int rank;
    public final int scores_diff;
    public final int ev_total;
    public final int ev_lost;
    public final int tid;
    public final int points;
    public final int ev_won;
    public final int scores_pro;
    
    /**
     * Each field maps to exactly one key; has_photo passes false as the fallback argument to
     * manageBoolean.
     */
    public Ranking(JSONObject json) {
        this.team_name = DataUtil.manageString(json, TEAM_NAME);
        this.abbrev_name = DataUtil.manageString(json, ABBREV_NAME);
        this.ev_draw = DataUtil.manageInt(json, EV_DRAW);
        this.last_rank = DataUtil.manageInt(json, LAST_RANK);
        this.has_photo = DataUtil.manageBoolean(json, HAS_PHOTO, false);
        this.scores_against = DataUtil.manageInt(json, SCORES_AGAINST);
        this.rank = DataUtil.manageInt(json, RANK);
        this.scores_diff = DataUtil.manageInt(json, SCORES_DIFF);
        this.ev_total = DataUtil.manageInt(json, EV_TOTAL);
        this.ev_lost = DataUtil.manageInt(json, EV_LOST);
        this.tid = DataUtil.manageInt(json, TID);
        this.points = DataUtil.manageInt(json, POINTS);
        this.ev_won = DataUtil.manageInt(json, EV_WON);
        this.scores_pro = DataUtil.manageInt(json, SCORES_PRO);
    }

    /**
     * Reads the fields in the same order writeToParcel writes them, and has_photo comes back as a
     * byte where only 1 means true. Changing the order in one method without the other shifts
     * every later value.
     */
    public Ranking(Parcel in) {
        this.team_name = in.readString();
        this.abbrev_name = in.readString();
        this.ev_draw = in.readInt();
        this.last_rank = in.readInt();
        this.has_photo = in.readByte() == 1;
        this.scores_against = in.readInt();
        this.rank = in.readInt();
        this.scores_diff = in.readInt();
        this.ev_total = in.readInt();
        this.ev_lost = in.readInt();
        this.tid = in.readInt();
        this.points = in.readInt();
        this.ev_won = in.readInt();
        this.scores_pro = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Mirrors the Parcel constructor field for field, writing has_photo as byte 1 or 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.team_name);
        dest.writeString(this.abbrev_name);
        dest.writeInt(this.ev_draw);
        dest.writeInt(this.last_rank);
        dest.writeByte((byte) (this.has_photo ? 1 : 0));
        dest.writeInt(this.scores_against);
        dest.writeInt(this.rank);
        dest.writeInt(this.scores_diff);
        dest.writeInt(this.ev_total);
        dest.writeInt(this.ev_lost);
        dest.writeInt(this.tid);
        dest.writeInt(this.points);
        dest.writeInt(this.ev_won);
        dest.writeInt(this.scores_pro);
    }
    
    /**
     * Android calls createFromParcel to rebuild a Ranking through the Parcel constructor, and
     * newArray to allocate typed arrays.
     */
    public static final Parcelable.Creator<Ranking> CREATOR = new Parcelable.Creator<Ranking>() {
        public Ranking createFromParcel(Parcel in) {
            return new Ranking(in);
        }

        public Ranking[] newArray(int size) {
            return new Ranking[size];
        }
    };

}
