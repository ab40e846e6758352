/*
 * Models one match-timeline event, such as a goal, card or substitution identified by type_code,
 * parsed from JSON through DataUtil helpers and carried across Parcels. The JSON constructor
 * settles type_code first, then uses it to choose which player keys to read. A private constructor
 * makes placeholder events tagged FAKE for a given minute. TIME_COMPARATOR orders events latest
 * first, and the Parcel constructor reads the eleven fields in the order writeToParcel writes
 * them.
 */
package com.galvimex.andbocajuniors.bo;

import android.os.Parcel;
import android.os.Parcelable;

import com.foxykeep.datadroid.helpers.DataUtil;

import java.util.Comparator;

import org.json.JSONObject;

public class TimelineEvent implements Parcelable {

    public final int minute;
    public final long fk_person_id;
    /**
     * The second player slot is filled only for substitutions, where it holds the outgoing player.
     * Otherwise it is 0, and person_name2 is "".
     */
    public final long fk_person_id2;
    public final String person_name;
    public final String person_name2;
    public final String score;
    public final long fk_team_id;
    public final String type;
    public final int minute_extra;
    public final boolean is_home;
    /**
     * Short code compared against the TYPE_CODE_* constants; "S" and "FAKE" are assigned in this
     * class rather than read from JSON.
     */
    public final String type_code;


    private static final String TYPE = "type";
    /**
     * Value of "type" that marks a substitution; it overrides whatever "type_code" the JSON holds.
     */
    private static final String TYPE_SUBSTITUTION = "Subs";
    private static final String TYPE_CODE = "type_code";
    public static final String TYPE_CODE_GOAL = "G";
    public static final String TYPE_CODE_YELLOW_CARD = "YC";

    private static final String FK_PERSON_ID = "fk_person_id";
    private static final String FK_PERSON_ID_IN = "fk_person_id_in";
    private static final String FK_PERSON_ID_OUT = "fk_person_id_out";

    private static final String PERSON_NAME = "person_name";
    private static final String PERSON_NAME_IN = "person_name_in";
    private static final String PERSON_NAME_OUT = "person_name_out";

    public static final String TYPE_CODE_PENALTY_GOAL = "PG";
    public static final String TYPE_CODE_RED_CARD = "RC";
    public static final String TYPE_CODE_OWN_GOAL = "OG";
    public static final String TYPE_CODE_SUBS = "S";
    public static final String TYPE_CODE_YELLOW_RED_CARD = "Y2C";
    public static final String TYPE_CODE_FAKE = "FAKE";

    private static final String SCORE = "score";
    private static final String FK_TEAM_ID = "fk_team_id";
    private static final String MINUTE = "minute";
    private static final String MINUTE_EXTRA = "minute_extra";
    private static final String IS_HOME = "is_home";

    public TimelineEvent(JSONObject json) {
        type = DataUtil.manageString(json, TYPE);
        // type_code is decided before the player fields because the substitution branch below
        // reads different keys.
        if (type.equals(TYPE_SUBSTITUTION)) {
            type_code = TYPE_CODE_SUBS;
        } else {
            type_code = DataUtil.manageString(json, TYPE_CODE);
        }

        // For a substitution, the first slot gets the incoming player and the second the outgoing
        // one. For example, person_name_in "A" and person_name_out "B" give person_name "A" and
        // person_name2 "B".
        if (type_code.equals(TYPE_CODE_SUBS)) {
            fk_person_id = DataUtil.manageLong(json, FK_PERSON_ID_IN);
            person_name = DataUtil.manageString(json, PERSON_NAME_IN);
            fk_person_id2 = DataUtil.manageLong(json, FK_PERSON_ID_OUT);
            person_name2 = DataUtil.manageString(json, PERSON_NAME_OUT);
        } else {
            fk_person_id = DataUtil.manageLong(json, FK_PERSON_ID);
            person_name = DataUtil.manageString(json, PERSON_NAME);

            fk_person_id2 = 0;
            person_name2 = "";
        }
        minute = DataUtil.manageInt(json, MINUTE);
        score = DataUtil.manageString(json, SCORE);
        fk_team_id = DataUtil.manageLong(json, FK_TEAM_ID);
        minute_extra = DataUtil.manageInt(json, MINUTE_EXTRA);
        // is_home is true only when the stored number is exactly 1; 0, 2 or any other value reads
        // as false.
        is_home = DataUtil.manageLong(json, IS_HOME) == 1;
    }

    /**
     * Returns a placeholder event that carries only a minute. Every other field is zero, empty or
     * false, and type_code is FAKE, which sets it apart from parsed events.
     */
    public static TimelineEvent createFakeEvent(int minute) {
        return new TimelineEvent(minute);
    }

    private TimelineEvent(int minute) {
        this.minute = minute;
        fk_person_id = 0;
        fk_person_id2 = 0;
        person_name = "";
        person_name2 = "";
        score = "";
        fk_team_id = 0;
        type = "";
        minute_extra = 0;
        is_home = false;
        type_code = TYPE_CODE_FAKE;
    }

    public TimelineEvent(Parcel in) {
        minute = in.readInt();
        fk_person_id = in.readLong();
        fk_person_id2 = in.readLong();
        person_name = in.readString();
        person_name2 = in.readString();
        score = in.readString();
        fk_team_id = in.readLong();
        type = in.readString();
        minute_extra = in.readInt();
        // The boolean travels as a long, 1 for true and 0 for false, matching writeToParcel.
        is_home = in.readLong() == 1;
        type_code = in.readString();

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(minute);
        dest.writeLong(fk_person_id);
        dest.writeLong(fk_person_id2);
        dest.writeString(person_name);
        dest.writeString(person_name2);
        dest.writeString(score);
        dest.writeLong(fk_team_id);
        dest.writeString(type);
        dest.writeInt(minute_extra);
        dest.writeLong(is_home ? 1 : 0);
        dest.writeString(type_code);
    }

    public static final Parcelable.Creator<TimelineEvent> CREATOR = new Creator<TimelineEvent>() {
        @Override
        public TimelineEvent createFromParcel(Parcel source) {
            return new TimelineEvent(source);
        }

        @Override
        public TimelineEvent[] newArray(int size) {
            return new TimelineEvent[size];
        }
    };

    /**
     * Sorts in descending order: the later minute comes first, and within the same minute the
     * larger minute_extra comes first. For example, (90,0), (45,2), (45,0) stays in that order,
     * while (45,0) before (90,0) is swapped because 90 − 45 is positive.
     */
    public static final Comparator<TimelineEvent> TIME_COMPARATOR = new Comparator<TimelineEvent>() {
        @Override
        public int compare(TimelineEvent lhs, TimelineEvent rhs) {
            if (rhs.minute == lhs.minute) {
                return rhs.minute_extra - lhs.minute_extra;
            }
            return rhs.minute - lhs.minute;
        }
    };
}
