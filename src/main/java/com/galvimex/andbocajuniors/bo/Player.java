/*
 * Holds one player's profile read from JSON: id, name, image, position, shirt number and personal
 * details. Every field except the shirt number is a string, including height, weight and match
 * count, so those values are kept exactly as received. The Parcel constructor and writeToParcel
 * share one field order that begins with img_url and the name.
 */
package com.galvimex.andbocajuniors.bo;

import android.os.Parcel;
import android.os.Parcelable;

import com.foxykeep.datadroid.helpers.DataUtil;

import org.json.JSONObject;

public class Player implements Parcelable {
    private final static String PLAYER_NAME = "player_name";
    private final static String IMG_URL = "img_url";
    private final static String PLAYER_POSITION = "player_position";
    private final static String TSHIRT_NUMBER = "tshirt_number";
    private static final String PLAYER_CITY = "player_city";
    private static final String PLAYER_BIRTHDATE = "player_birthdate";
    private static final String PLAYER_HEIGHT = "player_heigh";
    private static final String PLAYER_WEIGHT = "player_weight";
    private static final String PLAYER_ARRIVAL = "player_arrival";
    private static final String PLAYER_NUMBER_MATCHES = "player_number_matches";
    private static final String ID = "player_id";

    public final String id;
    public final String img_url;
    public final String player_name;
    public final String player_position;
    /**
     * This is the only numeric field. It is read as a long, so the parcel uses writeLong for it
     * and writeString for every other field.
     */
    public final long tshirt_number;
    public final String player_city;
    public final String player_birthdate;
    public final String player_height;
    public final String player_weight;
    public final String player_arrival;
    public final String player_number_matches;

    /**
     * Each field comes from its own key and none depends on another. Their order here does not
     * matter, unlike the parcel order.
     */
    public Player(JSONObject object) {
        this.img_url = DataUtil.manageString(object, IMG_URL);
        this.player_name = DataUtil.manageString(object, PLAYER_NAME);
        this.id = DataUtil.manageString(object, ID);
        this.player_position = DataUtil.manageString(object, PLAYER_POSITION);
        this.tshirt_number = DataUtil.manageLong(object, TSHIRT_NUMBER);
        this.player_city = DataUtil.manageString(object, PLAYER_CITY);
        this.player_birthdate = DataUtil.manageString(object, PLAYER_BIRTHDATE);
        this.player_height = DataUtil.manageString(object, PLAYER_HEIGHT);
        this.player_weight = DataUtil.manageString(object, PLAYER_WEIGHT);
        this.player_arrival = DataUtil.manageString(object, PLAYER_ARRIVAL);
        this.player_number_matches = DataUtil.manageString(object, PLAYER_NUMBER_MATCHES);
    }

    /**
     * Reads eleven values in writeToParcel's order: img_url, name, id, position, shirt number,
     * then the six detail strings.
     */
    public Player(Parcel in) {
        this.img_url = in.readString();
        this.player_name = in.readString();
        this.id = in.readString();
        this.player_position = in.readString();
        this.tshirt_number = in.readLong();
        this.player_city = in.readString();
        this.player_birthdate = in.readString();
        this.player_height = in.readString();
        this.player_weight = in.readString();
        this.player_arrival = in.readString();
        this.player_number_matches = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(img_url);
        dest.writeString(player_name);
        dest.writeString(id);
        dest.writeString(player_position);
        dest.writeLong(tshirt_number);
        dest.writeString(player_city);
        dest.writeString(player_birthdate);
        dest.writeString(player_height);
        dest.writeString(player_weight);
        dest.writeString(player_arrival);
        dest.writeString(player_number_matches);
    }

    /**
     * Android uses this to rebuild Player objects, and arrays of them, from a parcel.
     */
    public static final Creator<Player> CREATOR = new Creator<Player>() {
        @Override
        public Player createFromParcel(Parcel in) {
            return new Player(in);
        }

        @Override
        public Player[] newArray(int size) {
            return new Player[size];
        }
    };
}
