/*
 * Records which alert kinds (lineups, events, goals) are switched on for one match id, built
 * either from a JSON object or from a Parcel. Integer flags from the JSON become booleans by
 * testing against zero. The parcel stores each boolean as an int, 1 or 0, followed by the id as a
 * long.
 */
package com.galvimex.andbocajuniors.bo;

import android.os.Parcel;
import android.os.Parcelable;

import com.foxykeep.datadroid.helpers.DataUtil;

import org.json.JSONObject;

public class AlertMatch implements Parcelable {
    private static final String A_BUT = "a_but";
    private static final String A_TIME = "a_time";
    private static final String A_COMP = "a_comp";
    private static final String ID = "id";

    public final boolean lineups;
    public final boolean events;
    public final boolean goals;
    public final long id;

    public AlertMatch(long id, boolean lineups, boolean events, boolean goals) {
        this.lineups = lineups;
        this.events = events;
        this.goals = goals;
        this.id = id;
    }

    public AlertMatch(JSONObject object, boolean isAlerted) {
        // Any non-zero value counts as on, so 2 gives true and 0 gives false.
        this.goals = DataUtil.manageInt(object, A_BUT) != 0;
        this.events = DataUtil.manageInt(object, A_TIME) != 0;
        this.lineups = DataUtil.manageInt(object, A_COMP) != 0;
        this.id = DataUtil.manageLong(object, ID);
    }

    /**
     * Reads goals, events, lineups and then id. This must match the order writeToParcel uses, or
     * the flags swap silently.
     */
    public AlertMatch(Parcel in) {
        this.goals = in.readInt() != 0;
        this.events = in.readInt() != 0;
        this.lineups = in.readInt() != 0;
        this.id = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(goals ? 1 : 0);
        dest.writeInt(events ? 1 : 0);
        dest.writeInt(lineups ? 1 : 0);
        dest.writeLong(id);
    }

    public static final Parcelable.Creator<AlertMatch> CREATOR = new Parcelable.Creator<AlertMatch>() {
        public AlertMatch createFromParcel(Parcel in) {
            return new AlertMatch(in);
        }

        public AlertMatch[] newArray(int size) {
            return new AlertMatch[size];
        }
    };
}
