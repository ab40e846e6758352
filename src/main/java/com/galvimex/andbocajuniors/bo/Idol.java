/*
 * Holds one idol's description, name, image URL and position, all as strings taken from a JSON
 * object. An idol can also travel in a Parcel. The Parcel constructor and writeToParcel handle the
 * four fields in the same order, starting with the description.
 */
package com.galvimex.andbocajuniors.bo;

import android.os.Parcel;
import android.os.Parcelable;

import com.foxykeep.datadroid.helpers.DataUtil;

import org.json.JSONObject;

public class Idol implements Parcelable {
    private final static String PLAYER_DESCRIPTION = "player_description";
    private final static String PLAYER_NAME = "player_name";
    private final static String IMG_URL = "img_url";
    private final static String PLAYER_POSITION = "player_position";

    public final String player_description;
    public final String player_name;
    public final String img_url;
    public final String player_position;

    public Idol(JSONObject object) {
        this.player_description = DataUtil.manageString(object, PLAYER_DESCRIPTION);
        this.player_name = DataUtil.manageString(object, PLAYER_NAME);
        this.img_url = DataUtil.manageString(object, IMG_URL);
        this.player_position = DataUtil.manageString(object, PLAYER_POSITION);
    }

    /**
     * The order must match writeToParcel exactly. Parcelled strings carry no field names, so a
     * swap would silently move values between fields.
     */
    public Idol(Parcel in) {
        this.player_description = in.readString();
        this.player_name = in.readString();
        this.img_url = in.readString();
        this.player_position = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(player_description);
        dest.writeString(player_name);
        dest.writeString(img_url);
        dest.writeString(player_position);
    }

    /**
     * Android looks up this field to rebuild Idol objects, and arrays of them through newArray,
     * from a parcel.
     */
    public static final Creator<Idol> CREATOR = new Creator<Idol>() {
        @Override
        public Idol createFromParcel(Parcel in) {
            return new Idol(in);
        }

        @Override
        public Idol[] newArray(int size) {
            return new Idol[size];
        }
    };
}
