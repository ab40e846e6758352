/*
 * Describes one video entry, parsed from JSON via DataUtil and carried through Parcels. It holds
 * the id, thumbnail and video links, duration, view count, title, description, publish time and a
 * related id. The JSON path rescales the publish time, while the Parcel path copies it as stored,
 * so a round trip keeps the same value. writeToParcel and the Parcel constructor share one field
 * order.
 */
package com.galvimex.andbocajuniors.bo;

import android.os.Parcel;
import android.os.Parcelable;

import com.foxykeep.datadroid.helpers.DataUtil;

import org.json.JSONObject;

public class VideoFeed implements Parcelable {

    public final long id;
    public final String thumb_lnk;
    /**
     * Duration and view count are kept as strings exactly as given, with no numeric parsing.
     */
    public final String v_duration;
    public final long fk_relation_id;
    public final long date_pub;
    public final String v_nbviews;
    public final String v_lnk;
    public final String v_title;
    public final String v_desc;

    private static final String ID = "id";
    private static final String THUMB_LNK = "thumb_lnk";
    private static final String V_DURATION = "v_duration";
    private static final String FK_RELATION_ID = "fk_relation_id";
    private static final String DATE_PUB = "date_pub";
    private static final String V_NBVIEWS = "v_nbviews";
    private static final String V_LNK = "v_lnk";
    private static final String V_TITLE = "v_title";
    private static final String V_DESC = "v_desc";

    public VideoFeed(JSONObject json) {
        id = DataUtil.manageLong(json, ID);
        thumb_lnk = DataUtil.manageString(json, THUMB_LNK);
        v_duration = DataUtil.manageString(json, V_DURATION);
        fk_relation_id = DataUtil.manageLong(json, FK_RELATION_ID);
        // Multiplied by 1000 on parse, so 1500 becomes 1500000. This turns a seconds count into
        // the milliseconds used by java.util.Date and System.currentTimeMillis.
        date_pub = DataUtil.manageLong(json, DATE_PUB) * 1000;
        v_nbviews = DataUtil.manageString(json, V_NBVIEWS);
        v_lnk = DataUtil.manageString(json, V_LNK);
        v_title = DataUtil.manageString(json, V_TITLE);
        v_desc = DataUtil.manageString(json, V_DESC);
    }

    public VideoFeed(Parcel in) {
        id = in.readLong();
        thumb_lnk = in.readString();
        v_duration = in.readString();
        fk_relation_id = in.readLong();
        // The value is already scaled when written, so it is read back unchanged; multiplying
        // again here would inflate it by another factor of 1000.
        date_pub = in.readLong();
        v_nbviews = in.readString();
        v_lnk = in.readString();
        v_title = in.readString();
        v_desc = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must follow the Parcel constructor's read order field for field, with longs and strings
        // in the same positions.
        dest.writeLong(id);
        dest.writeString(thumb_lnk);
        dest.writeString(v_duration);
        dest.writeLong(fk_relation_id);
        dest.writeLong(date_pub);
        dest.writeString(v_nbviews);
        dest.writeString(v_lnk);
        dest.writeString(v_title);
        dest.writeString(v_desc);
    }


    public static final Creator<VideoFeed> CREATOR = new Creator<VideoFeed>() {
        @Override
        public VideoFeed createFromParcel(Parcel in) {
            return new VideoFeed(in);
        }

        @Override
        public VideoFeed[] newArray(int size) {
            return new VideoFeed[size];
        }
    };
}
