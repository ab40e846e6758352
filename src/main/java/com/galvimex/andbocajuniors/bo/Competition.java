/*
 * Describes one competition season, read from a JSON object or rebuilt from a Parcel. The JSON
 * constructor turns a hex colour string into an opaque ARGB int. The short constructor fills only
 * cid, name, colour and sid, and sets every other field to zero or an empty string. The parcel
 * writes and reads all ten fields in one fixed order.
 */
package com.galvimex.andbocajuniors.bo;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import com.foxykeep.datadroid.helpers.DataUtil;

import org.json.JSONObject;

public class Competition implements Parcelable {
    private static final String AREA_NAME = "area_name";
    private static final String COMP_FORMAT = "comp_format";
    private static final String COMP_TYPE = "comp_type";
    private static final String COMP_NAME = "comp_name";
    private static final String DISPLAY_ORDER = "display_order";
    private static final String SEAS_NAME = "seas_name";
    private static final String RND_FORM_TYPE = "rnd_form_type";
    private static final String SID = "sid";
    private static final String COLOR = "color";
    private static final String CID = "cid";

    public final long sid;
    public final int comp_type;
    public final int color;
    public final int rnd_form_type;
    public final String area_name;
    public final String comp_format;
    public final int seas_name;
    public final long cid;
    public final String comp_name;
    public final int display_order;

    /**
     * Constant 0 kept under the name ID_ALL; this class never reads it itself.
     */
    public static final long ID_ALL = 0;

    /**
     * Builds a competition without JSON. The colour must already be an ARGB int here, because this
     * constructor does not parse it.
     */
    public Competition(long cid, String comp_name, int color, long sid) {
        this.sid = sid;
        this.comp_type = 0;
        this.color = color;
        this.rnd_form_type = 0;
        this.area_name = "";
        this.comp_format = "";
        this.seas_name = 0;
        this.cid = cid;
        this.comp_name = comp_name;
        this.display_order = 0;
    }

    public Competition(JSONObject object) {
        this.sid = DataUtil.manageLong(object, SID);
        this.comp_type = DataUtil.manageInt(object, COMP_TYPE);
        this.rnd_form_type = DataUtil.manageInt(object, RND_FORM_TYPE);
        this.area_name = DataUtil.manageString(object, AREA_NAME);
        this.comp_format = DataUtil.manageString(object, COMP_FORMAT);
        this.seas_name = DataUtil.manageInt(object, SEAS_NAME);
        this.cid = DataUtil.manageLong(object, CID);
        this.comp_name = DataUtil.manageString(object, COMP_NAME);
        this.display_order = DataUtil.manageInt(object, DISPLAY_ORDER);
        // Opaque white is the fallback when the colour is absent, empty or not valid hex.
        int colorInt = Color.WHITE;
        try {
            // Drops the first character, parses the rest as hex and forces the alpha byte to 0xFF,
            // so "#336699" gives 0x336699 and then 0xFF336699. An eight-digit value such as
            // "#80FF0000" exceeds the int range in parseInt and throws NumberFormatException,
            // which leaves white. A lone "#" leaves an empty string, which throws as well.
            colorInt = 0xFF000000 | Integer.parseInt(DataUtil.manageString(object, COLOR).substring(1), 16);
        } catch (NullPointerException | NumberFormatException | IndexOutOfBoundsException ignored) {
        }
        this.color = colorInt;
    }

    /**
     * Reads in exactly the order writeToParcel writes: sid, comp_type, color, rnd_form_type, then
     * the strings and the remaining ints. A new field must be added at the same place in both
     * methods.
     */
    public Competition(Parcel in) {
        this.sid = in.readLong();
        this.comp_type = in.readInt();
        this.color = in.readInt();
        this.rnd_form_type = in.readInt();
        this.area_name = in.readString();
        this.comp_format = in.readString();
        this.seas_name = in.readInt();
        this.cid = in.readLong();
        this.comp_name = in.readString();
        this.display_order = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(sid);
        dest.writeInt(comp_type);
        dest.writeInt(color);
        dest.writeInt(rnd_form_type);
        dest.writeString(area_name);
        dest.writeString(comp_format);
        dest.writeInt(seas_name);
        dest.writeLong(cid);
        dest.writeString(comp_name);
        dest.writeInt(display_order);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<Competition> CREATOR = new Parcelable.Creator<Competition>() {
        public Competition createFromParcel(Parcel in) {
            return new Competition(in);
        }

        public Competition[] newArray(int size) {
            return new Competition[size];
        }
    };
}
