/*
 * Builds one goal of a past meeting from a JSON object and carries it through a Parcel inside
 * ConfrontationEvent's goals list. The JSON constructor reads the score text, the home-side flag,
 * the scorer's name, minutes and minutes_extra. The Parcel constructor and writeToParcel keep one
 * field order.
 */
package com.galvimex.gsm.bo;

import android.os.Parcel;
import android.os.Parcelable;

import com.foxykeep.datadroid.helpers.DataUtil;

import org.json.JSONObject;

/**
 * One goal of a past meeting: the score after it (e.g. "2-1"), the scorer, his side and the
 * minute.
 */
public class GameEvent implements Parcelable {
    private static final String SCORE = "score";
    private static final String IS_HOME = "is_home";
    private static final String PERSON_NAME = "person_name";
    private static final String MINUTES = "minutes";
    private static final String MINUTES_EXTRA = "minutes_extra";

    public final String score;
    public final boolean is_home;
    public final String person_name;
    public final int minutes;
    public final int minutes_extra;

    public GameEvent(JSONObject json) {
        this.score = DataUtil.manageString(json, SCORE);
        // Only 1 means the home side, as in TimelineEvent.
        this.is_home = DataUtil.manageLong(json, IS_HOME) == 1;
        this.person_name = DataUtil.manageString(json, PERSON_NAME);
        this.minutes = DataUtil.manageInt(json, MINUTES);
        this.minutes_extra = DataUtil.manageInt(json, MINUTES_EXTRA);
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them.
     */
    public GameEvent(Parcel in) {
        this.score = in.readString();
        // The flag is one byte, 1 for home; any other byte reads as false.
        this.is_home = in.readByte() == 1;
        this.person_name = in.readString();
        this.minutes = in.readInt();
        this.minutes_extra = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here (score, flag, name, minutes, minutes_extra) must match the Parcel
        // constructor field for field.
        dest.writeString(this.score);
        dest.writeByte((byte) (this.is_home ? 1 : 0));
        dest.writeString(this.person_name);
        dest.writeInt(this.minutes);
        dest.writeInt(this.minutes_extra);
    }

    public static final Parcelable.Creator<GameEvent> CREATOR = new Parcelable.Creator<GameEvent>() {
        public GameEvent createFromParcel(Parcel in) {
            return new GameEvent(in);
        }

        public GameEvent[] newArray(int size) {
            return new GameEvent[size];
        }
    };
}
