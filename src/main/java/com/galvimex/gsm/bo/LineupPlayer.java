package com.galvimex.gsm.bo;

import android.os.Parcel;
import android.os.Parcelable;

import com.foxykeep.datadroid.helpers.DataUtil;

import org.json.JSONObject;

/**
 * One player of a lineup row. A row may lack one side, so the JSON may be null: the player then
 * has no name and no pitch position.
 */
public class LineupPlayer implements Parcelable {
    private static final String PERSON_NAME = "person_name";
    private static final String PITCH_POS_X = "pitch_pos_x";
    private static final String PITCH_POS_Y = "pitch_pos_y";

    /**
     * A coordinate on the pitch: x runs 0..60 across it, y 0..100 along it.
     */
    public static class PitchPos {
        public final int position;

        public PitchPos(int position) {
            this.position = position;
        }
    }

    public final String person_name;
    /**
     * Null when the feed gives no coordinate for the player.
     */
    public final PitchPos pitch_pos_x;
    public final PitchPos pitch_pos_y;

    public LineupPlayer(JSONObject json) {
        if (json == null) {
            person_name = null;
            pitch_pos_x = null;
            pitch_pos_y = null;
        } else {
            person_name = DataUtil.manageString(json, PERSON_NAME);
            pitch_pos_x = json.isNull(PITCH_POS_X) ? null : new PitchPos(DataUtil.manageInt(json, PITCH_POS_X));
            pitch_pos_y = json.isNull(PITCH_POS_Y) ? null : new PitchPos(DataUtil.manageInt(json, PITCH_POS_Y));
        }
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Each coordinate is preceded
     * by a byte that is 1 when it is present.
     */
    public LineupPlayer(Parcel in) {
        person_name = in.readString();
        pitch_pos_x = in.readByte() == 1 ? new PitchPos(in.readInt()) : null;
        pitch_pos_y = in.readByte() == 1 ? new PitchPos(in.readInt()) : null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(person_name);
        writePos(dest, pitch_pos_x);
        writePos(dest, pitch_pos_y);
    }

    private static void writePos(Parcel dest, PitchPos pos) {
        dest.writeByte((byte) (pos != null ? 1 : 0));
        if (pos != null) {
            dest.writeInt(pos.position);
        }
    }

    public static final Parcelable.Creator<LineupPlayer> CREATOR = new Parcelable.Creator<LineupPlayer>() {
        public LineupPlayer createFromParcel(Parcel in) {
            return new LineupPlayer(in);
        }

        public LineupPlayer[] newArray(int size) {
            return new LineupPlayer[size];
        }
    };
}
