/*
 * Builds one past meeting of two teams from a JSON object of the feed and moves it through a
 * Parcel. The JSON constructor first builds the goals list from the nested "goals" array, with one
 * GameEvent per entry. It then reads each side's id, short name and picture flag, and the final
 * scores, and turns the time into milliseconds. The Parcel constructor and writeToParcel must keep
 * the same field order, goals list first, since a Parcel has no field names.
 */
package com.galvimex.gsm.bo;

import android.os.Parcel;
import android.os.Parcelable;

import com.foxykeep.datadroid.helpers.DataUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One past meeting of two teams, with its goals. The match keys are those of Match.
 */
public class ConfrontationEvent implements Parcelable {
    private static final String GOALS = "goals";
    private static final String A1_HAS_PIC = "a1_has_pic";
    private static final String B1_HAS_PIC = "b1_has_pic";
    private static final String PART_A1_ID = "part_a1_id";
    private static final String PART_B1_ID = "part_b1_id";
    private static final String PART_A1_ABBREV_NAME = "part_a1_abbrev_name";
    private static final String PART_B1_ABBREV_NAME = "part_b1_abbrev_name";
    private static final String FULL_SCORE_A = "full_score_a";
    private static final String FULL_SCORE_B = "full_score_b";
    private static final String DATETIME_UTC = "datetime_utc";

    /**
     * Never null: a missing "goals" array leaves it empty.
     */
    public final ArrayList<GameEvent> goals;
    public final boolean a1_has_pic;
    public final boolean b1_has_pic;
    public final long part_a1_id;
    public final long part_b1_id;
    public final String part_a1_abbrev_name;
    public final String part_b1_abbrev_name;
    public final int full_score_a;
    public final int full_score_b;
    public final long datetime_utc;

    public ConfrontationEvent(JSONObject json) {
        this.goals = new ArrayList<GameEvent>();
        JSONArray goalsArray = json.optJSONArray(GOALS);
        if (goalsArray != null) {
            // Each entry goes to GameEvent as optJSONObject returns it, so the list keeps the
            // order of the JSON array.
            for (int i = 0; i < goalsArray.length(); i++) {
                goals.add(new GameEvent(goalsArray.optJSONObject(i)));
            }
        }
        this.a1_has_pic = DataUtil.manageBoolean(json, A1_HAS_PIC, false);
        this.b1_has_pic = DataUtil.manageBoolean(json, B1_HAS_PIC, false);
        this.part_a1_id = DataUtil.manageLong(json, PART_A1_ID);
        this.part_b1_id = DataUtil.manageLong(json, PART_B1_ID);
        this.part_a1_abbrev_name = DataUtil.manageString(json, PART_A1_ABBREV_NAME);
        this.part_b1_abbrev_name = DataUtil.manageString(json, PART_B1_ABBREV_NAME);
        this.full_score_a = DataUtil.manageInt(json, FULL_SCORE_A);
        this.full_score_b = DataUtil.manageInt(json, FULL_SCORE_B);
        // The feed sends seconds and the field holds milliseconds, as in Match.
        this.datetime_utc = DataUtil.manageLong(json, DATETIME_UTC) * 1000;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them.
     */
    public ConfrontationEvent(Parcel in) {
        // The nested list is read with GameEvent.CREATOR, matching writeTypedList in
        // writeToParcel.
        this.goals = in.createTypedArrayList(GameEvent.CREATOR);
        // Each boolean travels as one byte: 1 for true, 0 for false.
        this.a1_has_pic = in.readByte() == 1;
        this.b1_has_pic = in.readByte() == 1;
        this.part_a1_id = in.readLong();
        this.part_b1_id = in.readLong();
        this.part_a1_abbrev_name = in.readString();
        this.part_b1_abbrev_name = in.readString();
        this.full_score_a = in.readInt();
        this.full_score_b = in.readInt();
        this.datetime_utc = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The goals list goes first because the Parcel constructor reads it first; moving it would
        // shift every later field.
        dest.writeTypedList(this.goals);
        dest.writeByte((byte) (this.a1_has_pic ? 1 : 0));
        dest.writeByte((byte) (this.b1_has_pic ? 1 : 0));
        dest.writeLong(this.part_a1_id);
        dest.writeLong(this.part_b1_id);
        dest.writeString(this.part_a1_abbrev_name);
        dest.writeString(this.part_b1_abbrev_name);
        dest.writeInt(this.full_score_a);
        dest.writeInt(this.full_score_b);
        // datetime_utc is already in milliseconds here, so it is written without conversion and is
        // not multiplied again on reading.
        dest.writeLong(this.datetime_utc);
    }

    public static final Parcelable.Creator<ConfrontationEvent> CREATOR = new Parcelable.Creator<ConfrontationEvent>() {
        public ConfrontationEvent createFromParcel(Parcel in) {
            return new ConfrontationEvent(in);
        }

        public ConfrontationEvent[] newArray(int size) {
            return new ConfrontationEvent[size];
        }
    };
}
