/*
 * Builds one ranking row from a JSON object and carries it through a Parcel. GetScorersRankings
 * creates one row per entry of the feed's flux array and puts the list in the result bundle.
 * GetCardsRankings shares that parsing, so both rankings use this type. There is no rank field:
 * the rank comes from the row's index in that list. The Parcel constructor and writeToParcel keep
 * the same order: name, tid, photo flag, then the four counts.
 */
package com.galvimex.gsm.bo;

import android.os.Parcel;
import android.os.Parcelable;

import com.foxykeep.datadroid.helpers.DataUtil;

import org.json.JSONObject;

/**
 * One row of a scorers or cards ranking. The rank is the row's position in the list.
 */
public class Player implements Parcelable {
    private static final String P_NAME = "p_name";
    private static final String TID = "tid";
    private static final String T_HAS_PHOTO = "t_has_photo";
    private static final String NGOALS = "ngoals";
    private static final String YELLOW_CARDS = "yellow_cards";
    private static final String RED_CARDS = "red_cards";
    private static final String POINTS = "points";

    public final String p_name;
    public final int tid;
    public final boolean t_has_photo;
    public final int ngoals;
    public final int yellow_cards;
    public final int red_cards;
    public final int points;

    public Player(JSONObject json) {
        this.p_name = DataUtil.manageString(json, P_NAME);
        this.tid = DataUtil.manageInt(json, TID);
        this.t_has_photo = DataUtil.manageBoolean(json, T_HAS_PHOTO, false);
        this.ngoals = DataUtil.manageInt(json, NGOALS);
        this.yellow_cards = DataUtil.manageInt(json, YELLOW_CARDS);
        this.red_cards = DataUtil.manageInt(json, RED_CARDS);
        this.points = DataUtil.manageInt(json, POINTS);
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them.
     */
    public Player(Parcel in) {
        this.p_name = in.readString();
        this.tid = in.readInt();
        // The photo flag is one byte: 1 is true and any other value false.
        this.t_has_photo = in.readByte() == 1;
        this.ngoals = in.readInt();
        this.yellow_cards = in.readInt();
        this.red_cards = in.readInt();
        this.points = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.p_name);
        dest.writeInt(this.tid);
        // Written as 1 or 0 to match the byte check in the Parcel constructor.
        dest.writeByte((byte) (this.t_has_photo ? 1 : 0));
        dest.writeInt(this.ngoals);
        dest.writeInt(this.yellow_cards);
        dest.writeInt(this.red_cards);
        dest.writeInt(this.points);
    }

    public static final Parcelable.Creator<Player> CREATOR = new Parcelable.Creator<Player>() {
        public Player createFromParcel(Parcel in) {
            return new Player(in);
        }

        public Player[] newArray(int size) {
            return new Player[size];
        }
    };
}
