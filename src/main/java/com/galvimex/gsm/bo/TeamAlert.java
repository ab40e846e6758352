/*
 * Holds one team alert record built either from a JSON object or from a Parcel, and writes itself
 * back to a Parcel so it can travel between Android components inside Bundles or Intents. The JSON
 * constructor fills each field from the key constant of the same name. The Parcel constructor and
 * writeToParcel must visit the fifteen fields in exactly the same order and with the same types,
 * because a Parcel carries no keys and is read back purely by position.
 */
package com.galvimex.gsm.bo;

import android.os.Parcel;
import android.os.Parcelable;

import com.foxykeep.datadroid.helpers.DataUtil;

import org.json.JSONObject;

public class TeamAlert implements Parcelable {

    /**
     * JSON key names; each string equals the name of the field it fills, so adding a field means
     * adding a key, a JSON read, a Parcel read and a Parcel write.
     */
    private static final String T_LNG = "t_lng";
    private static final String T_ID = "t_id";
    private static final String T_TEMP = "t_temp";
    private static final String TEAM_NAME = "team_name";
    private static final String HAS_PHOTO = "has_photo";
    private static final String ID = "id";
    private static final String T_CARD = "t_card";
    private static final String T_COMP = "t_comp";
    private static final String T_UID = "t_uid";

    private static final String T_BUT = "t_but";
    private static final String FK_TEAM_ID = "fk_team_id";
    private static final String FK_COMP_ID = "fk_comp_id";
    private static final String T_TOKEN = "t_token";
    private static final String T_DATE = "t_date";

    private static final String T_BUNDLE = "t_bundle";

    public final String t_lng;
    public final long t_id;

    /**
     * t_temp, t_card, t_comp, t_but and fk_comp_id are not final, so holders of an instance may
     * change them after construction; every other field is fixed once a constructor has run.
     */
    public int t_temp;

    public final String team_name;
    public final boolean has_photo;

    public final long id;
    public int t_card;
    public int t_comp;
    public final String t_uid;

    public int t_but;
    public final long fk_team_id;
    /**
     * Both constructors assign this field, so the initial 0 is always replaced before the object
     * is used.
     */
    public long fk_comp_id = 0;
    public final String t_token;
    public final long t_date;

    public final String t_bundle;

    public TeamAlert(JSONObject json) {
        this.t_lng = DataUtil.manageString(json, T_LNG);
        this.t_id = DataUtil.manageLong(json, T_ID);
        this.t_temp = DataUtil.manageInt(json, T_TEMP);
        this.team_name = DataUtil.manageString(json, TEAM_NAME);
        this.has_photo = DataUtil.manageBoolean(json, HAS_PHOTO, false);
        this.id = DataUtil.manageLong(json, ID);
        this.t_card = DataUtil.manageInt(json, T_CARD);
        this.t_comp = DataUtil.manageInt(json, T_COMP);
        this.t_uid = DataUtil.manageString(json, T_UID);
        this.t_but = DataUtil.manageInt(json, T_BUT);
        this.fk_team_id = DataUtil.manageLong(json, FK_TEAM_ID);
        this.fk_comp_id = DataUtil.manageLong(json, FK_COMP_ID);
        this.t_token = DataUtil.manageString(json, T_TOKEN);
        this.t_date = DataUtil.manageLong(json, T_DATE);
        this.t_bundle = DataUtil.manageString(json, T_BUNDLE);
    }

    /**
     * Reads fields in the same order writeToParcel writes them; reordering either side without the
     * other shifts every later value into the wrong field or the wrong type.
     */
    public TeamAlert(Parcel in) {
        this.t_lng = in.readString();
        this.t_id = in.readLong();
        this.t_temp = in.readInt();
        this.team_name = in.readString();
        // The boolean travels as a byte, 1 for true and 0 for false, matching writeToParcel; any
        // other byte value reads back as false.
        this.has_photo = in.readByte() == 1;
        this.id = in.readLong();
        this.t_card = in.readInt();
        this.t_comp = in.readInt();
        this.t_uid = in.readString();
        this.t_but = in.readInt();
        this.fk_team_id = in.readLong();
        this.fk_comp_id = in.readLong();
        this.t_token = in.readString();
        this.t_date = in.readLong();
        this.t_bundle = in.readString();
    }

    /**
     * Lets Android rebuild TeamAlert objects, and arrays of them, from a Parcel, for example when
     * they sit in a parcelable list inside a Bundle.
     */
    public static final Parcelable.Creator<TeamAlert> CREATOR = new Parcelable.Creator<TeamAlert>() {

        @Override
        public TeamAlert createFromParcel(Parcel source) {
            return new TeamAlert(source);
        }

        @Override
        public TeamAlert[] newArray(int size) {
            return new TeamAlert[size];
        }

    };

    @Override
    public int describeContents() {
        // 0 declares that the contents hold no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // flags is ignored; this exact sequence of fifteen writes is the layout the Parcel
        // constructor reads back.
        dest.writeString(this.t_lng);
        dest.writeLong(this.t_id);
        dest.writeInt(this.t_temp);
        dest.writeString(this.team_name);
        dest.writeByte((byte) (this.has_photo ? 1 : 0));
        dest.writeLong(this.id);
        dest.writeInt(this.t_card);
        dest.writeInt(this.t_comp);
        dest.writeString(this.t_uid);
        dest.writeInt(this.t_but);
        dest.writeLong(this.fk_team_id);
        dest.writeLong(this.fk_comp_id);
        dest.writeString(this.t_token);
        dest.writeLong(this.t_date);
        dest.writeString(this.t_bundle);
    }

}
