/*
 * Match holds one match's data, built from one of three sources: a LiveHeader, a JSON object from
 * the server, or a Parcel. The JSON path picks among alternative key names and converts timestamps
 * from seconds to milliseconds. Its Context variant then replaces the three alert flags with
 * cached match or team alerts. writeToParcel and the Parcel constructor form a pair that must
 * write and read the same fields in the same order. Fields other than comp_name, the alert flags,
 * hasAlerts and mTime are final, and the display helpers read them to pick team names, tell
 * whether play has ended and format the match minute.
 */
package com.galvimex.gsm.bo;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.foxykeep.datadroid.helpers.DataUtil;
import com.galvimex.andpush.bo.Alert;
import com.galvimex.andpush.db.CacheHelper;
import com.galvimex.gsm.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Match implements Parcelable {
    private static final String RND_FORM_TYPE       = "rnd_form_type";
    private static final String PS_B                = "ps_b";
    private static final String PS_A                = "ps_a";
    private static final String WINNER_STATUS       = "winner_status";
    private static final String WINNER_ID           = "winner_id";
    private static final String FK_COMPC_ID         = "fk_compc_id";
    private static final String FK_PLACE_ID         = "fk_place_id";
    private static final String FK_STATUS_ID        = "fk_status_id";
    private static final String ID                  = "id";
    private static final String EID                 = "eid";
    private static final String CID                 = "cid";
    private static final String PID                 = "pid";
    private static final String STATUS              = "status";
    private static final String GAMEWEEK            = "gameweek";
    private static final String EVENTDAY            = "eventday";
    private static final String SNAME               = "sname";
    private static final String SEASON_NAME         = "season_name";
    private static final String COMP_NAME           = "comp_name";
    private static final String PLACE_NAME          = "place_name";
    private static final String PLACE_CITY_NAME     = "place_city_name";
    private static final String PLACE_AREA_ID       = "place_area_id";
    private static final String PLACE_AREA_NAME     = "place_area_name";
    private static final String PLACE_GEO_LAT       = "place_geo_lat";
    private static final String PLACE_GEO_LON       = "place_geo_lon";
    private static final String FULL_SCORE_A        = "full_score_a";
    private static final String FULL_SCORE_B        = "full_score_b";
    private static final String HALFTIME_SCORE_A    = "halftime_score_a";
    private static final String HALFTIME_SCORE_B    = "halftime_score_b";
    private static final String PLACE_ID            = "place_id";
    private static final String DATETIME_UTC        = "datetime_utc";
    private static final String IS_LIVE             = "is_live";
    private static final String EVENT_PERIOD        = "event_period";
    private static final String MINUTES             = "minutes";
    private static final String MINUTES_EXTRA       = "minutes_extra";
    private static final String PART_A1_ID          = "part_a1_id";
    private static final String PART_B1_ID          = "part_b1_id";
    private static final String PART_A1_NAME        = "part_a1_name";
    private static final String PART_B1_NAME        = "part_b1_name";
    private static final String PART_A1_ABBREV_NAME = "part_a1_abbrev_name";
    private static final String PART_B1_ABBREV_NAME = "part_b1_abbrev_name";
    private static final String SID                 = "sid";
    private static final String HAS_STATS           = "has_stats";
    private static final String A1_HAS_PIC          = "a1_has_pic";
    private static final String B1_HAS_PIC          = "b1_has_pic";
    private static final String U_PDF               = "u_pdf";

    /**
     * These keys hold ints in the JSON: a_but feeds is_alerted_gol, a_comp feeds is_alerted_comp
     * and a_time feeds is_alerted_inicio.
     */
    private static final String A_BUT               = "a_but";
    private static final String A_COMP              = "a_comp";
    private static final String A_TIME              = "a_time";

    private static final String A1_MATCH_HISTORY = "a1_match_history";
    private static final String B1_MATCH_HISTORY = "b1_match_history";

    /**
     * In getMinutesTime, APO is the suffix put after each minute count and PLUS is the prefix of
     * the extra minutes.
     */
    private static final String APO = "\'";
    private static final String PLUS = "+";

    public static final int STATUS_UPCOMING = 1;
    public static final int STATUS_PLAYED = 2;
    public static final int STATUS_POSTPONED = 3;
    public static final int STATUS_SUSPENDED_FOREVER = 4;
    public static final int STATUS_CANCELLED = 5;
    public static final int STATUS_PLAYING = 6;

    /**
     * These are values of event_period; isFinished compares against PERIOD_FULLTIME only.
     */
    public static final String PERIOD_FULLTIME = "FT";
    public static final String PERIOD_HALFTIME = "HT";
    public static final String PERIOD_PENALTY_SHOOTOUT = "PS";
    public static final String PERIOD_FIRSTHALF = "1H";
    public static final String PERIOD_SECONDHALF = "2H";
    public static final String PERIOD_EXTRA1 = "E1";
    public static final String PERIOD_EXTRA2 = "E2";
    public static final String PERIOD_EXTRAHALF = "EH";

    public final long fk_status_id;
    public final long part_b1_id;
    public final String winner_status;
    public final String part_a1_name;
    public final String place_name;
    public final long fk_place_id;
    public final String place_area_name;
    public final long id;
    public final long winner_id;
    public final int minutes_extra;
    public final boolean b1_has_pic;
    public final boolean a1_has_pic;
    public final long part_a1_id;
    public final int minutes;
    public final String event_period;
    public final int gameweek;
    /**
     * Holds milliseconds when built from JSON, which multiplies the received seconds by 1000; the
     * LiveHeader constructor copies h.datetime_utc unchanged.
     */
    public final long datetime_utc;
    public final int full_score_b;
    public final int full_score_a;
    /**
     * Scaled by 1000 from JSON in the same way as datetime_utc.
     */
    public final long eventday;
    public final String part_b1_name;
    public final String place_city_name;
    public final boolean is_live;
    public final long fk_compc_id;
    public final String part_a1_abbrev_name;
    public final String part_b1_abbrev_name;

    /**
     * The alert flags stay mutable so setAlerts can replace them after construction; they are
     * written to the Parcel, so they survive passing the match between components.
     */
    public boolean is_alerted_gol = false;
    public boolean is_alerted_comp = false;
    public boolean is_alerted_inicio = false;
    public boolean hasAlerts;

    /**
     * comp_name is not final, so it can be reassigned after construction.
     */
    public String comp_name;
    public final String season_name;
    public final int halftime_score_a;
    public final int halftime_score_b;
    public final long sid;

    public final long place_area_id;
    public final double place_geo_lat;
    public final double place_geo_lon;
    public final boolean has_stats;
    public final String u_pdf;

    /**
     * Each constructor creates these lists empty before filling them, because
     * Parcel.readStringList fills a list passed to it rather than returning a new one.
     */
    public final ArrayList<String> a1_match_history;
    public final ArrayList<String> b1_match_history;

    public final int ps_a;
    public final int ps_b;

    /**
     * Holds the cached result of getMinutesTime. It is not parcelled, so a Match rebuilt from a
     * Parcel computes the label again.
     */
    private String mTime;
    public final int rnd_form_type;

    /**
     * Copies a live header. Fields the header lacks get fixed values: season_name and u_pdf are
     * null, sid is -1, has_stats is false and both history lists are empty. All three alert flags
     * start off.
     */
    public Match(LiveHeader h) {
        a1_match_history = new ArrayList<String>();
        b1_match_history = new ArrayList<String>();

        id = h.id;
        fk_compc_id = h.fk_compc_id;
        fk_place_id = h.fk_place_id;
        fk_status_id = h.fk_status_id;
        season_name = null;
        part_b1_id = h.part_b1_id;
        winner_status = h.winner_status;
        part_a1_name = h.part_a1_name;
        place_name = h.place_name;
        place_area_name = h.place_area_name;
        winner_id = h.winner_id;
        // A null minutes_extra becomes -1, "no value", as in the JSON constructor. Text that is not
        // a number throws NumberFormatException.
        minutes_extra = Integer.parseInt(h.minutes_extra == null ? "-1" : h.minutes_extra);
        b1_has_pic = h.b1_has_pic;
        a1_has_pic = h.a1_has_pic;
        part_a1_id = h.part_a1_id;
        minutes = h.minutes;
        event_period = h.event_period;
        gameweek = h.gameweek;
        datetime_utc = h.datetime_utc;
        full_score_b = h.full_score_b;
        full_score_a = h.full_score_a;
        eventday = h.eventday;
        part_b1_name = h.part_b1_name;
        place_city_name = h.place_city_name;
        is_live = h.is_live;
        part_a1_abbrev_name = h.part_a1_abbrev_name;
        part_b1_abbrev_name = h.part_b1_abbrev_name;
        is_alerted_gol = false;
        is_alerted_comp = false;
        is_alerted_inicio = false;
        comp_name = h.comp_name;
        halftime_score_a = h.halftime_score_a;
        halftime_score_b = h.halftime_score_b;
        sid = -1;
        place_area_id =h.place_area_id;

        // A null latitude or longitude becomes 0. Text that is not a number makes
        // Double.parseDouble throw NumberFormatException.
        if (h.place_geo_lat != null)
            place_geo_lat = Double.parseDouble(h.place_geo_lat);
        else
            place_geo_lat = 0;
        if (h.place_geo_lon != null)
            place_geo_lon = Double.parseDouble(h.place_geo_lon);
        else
            place_geo_lon = 0;

        has_stats = false;
        u_pdf = null;

        ps_a = h.ps_a;
        ps_b = h.ps_b;

        rnd_form_type = h.rnd_form_type;
    }

    public boolean isLive() {
        return is_live;
    }

    /**
     * Only round form type 2 counts as knockout. Any other value, including -1 from a missing key,
     * does not.
     */
    public boolean isKnockoutPhase() {
        return rnd_form_type == 2;
    }

    /**
     * True only when the match is not live and event_period is exactly "FT"; TextUtils.isEmpty
     * guards against a null period. For example, period "FT" with is_live false gives true, while
     * "HT", or "FT" with is_live true, gives false.
     */
    public boolean isFinished() {
        return !is_live && !TextUtils.isEmpty(event_period) && event_period.equals(PERIOD_FULLTIME);
    }
    
    /**
     * Applies the same test as isFinished, so it returns the same result for any Match.
     */
    public boolean isFinishedNew() {
        return !is_live && !TextUtils.isEmpty(event_period) && event_period.equals(PERIOD_FULLTIME);
    }

    /**
     * Rebuilds a Match from the bytes that writeToParcel produced. Each read must match the write
     * at the same position in both type and order; adding, removing or reordering a field on one
     * side only shifts every later value. Booleans come back as bytes, and only 1 means true.
     */
    public Match(Parcel in) {
        a1_match_history = new ArrayList<String>();
        b1_match_history = new ArrayList<String>();
        this.fk_status_id = in.readLong();
        this.part_b1_id = in.readLong();
        this.winner_status = in.readString();
        this.part_a1_name = in.readString();
        this.place_name = in.readString();
        this.fk_place_id = in.readLong();
        this.place_area_name = in.readString();
        this.id = in.readLong();
        this.winner_id = in.readLong();
        this.minutes_extra = in.readInt();
        this.b1_has_pic = in.readByte() == 1;
        this.a1_has_pic = in.readByte() == 1;
        this.part_a1_id = in.readLong();
        this.minutes = in.readInt();
        this.event_period = in.readString();
        this.gameweek = in.readInt();
        this.datetime_utc = in.readLong();
        this.full_score_b = in.readInt();
        this.full_score_a = in.readInt();
        this.eventday = in.readLong();
        this.part_b1_name = in.readString();
        this.place_city_name = in.readString();
        this.is_live = in.readByte() == 1;
        this.fk_compc_id = in.readLong();
        this.part_a1_abbrev_name = in.readString();
        this.part_b1_abbrev_name = in.readString();
        this.is_alerted_gol = in.readByte() == 1;
        this.is_alerted_comp = in.readByte() == 1;
        this.is_alerted_inicio = in.readByte() == 1;
        this.comp_name = in.readString();
        this.season_name = in.readString();
        this.halftime_score_a = in.readInt();
        this.halftime_score_b = in.readInt();
        this.sid = in.readLong();
        this.place_area_id = in.readLong();
        this.place_geo_lat = in.readDouble();
        this.place_geo_lon = in.readDouble();
        this.has_stats = in.readByte() == 1;
        this.u_pdf = in.readString();
        // Fills the lists created at the top of this constructor.
        in.readStringList(a1_match_history);
        in.readStringList(b1_match_history);
        this.ps_a = in.readInt();
        this.ps_b = in.readInt();
        this.rnd_form_type = in.readInt();
    }

    /**
     * Builds the match from JSON, then sets the alert flags from the local cache. A cached alert
     * for this match id takes precedence over one for the app's own team, whose id is read from
     * the team_id string resource. With neither, all three flags are off. Because every branch
     * calls setAlerts, the a_but, a_comp and a_time values read from the JSON are always replaced.
     * Long.parseLong throws NumberFormatException if that resource is not a number.
     */
    public Match(Context context, JSONObject json) {
        this(json, false);

        Alert alertMatch = CacheHelper.getMatchAlert(context, id);
        Alert alertTeam = CacheHelper.getTeamAlert(context, Long.parseLong(context.getString(R.string.team_id)));

        if (alertMatch != null) {
            // The Alert fields are passed in setAlerts' parameter order: score goes to the goal
            // flag, period to is_alerted_inicio and lineup to is_alerted_comp.
            setAlerts(alertMatch.isAlertScore, alertMatch.isAlertPeriod, alertMatch.isAlertLineup);
        } else if (alertTeam != null) {
            setAlerts(alertTeam.isAlertScore, alertTeam.isAlertPeriod, alertTeam.isAlertLineup);
        } else {
            setAlerts(false, false, false);
        }
    }

    /**
     * Parses one match from server JSON. Where the server uses different names for the same value,
     * the first key present wins: id before eid, cid before fk_compc_id, fk_place_id before
     * place_id before pid, fk_status_id before status, and sname before season_name.
     */
    public Match(JSONObject json, boolean isAlerted) {
        a1_match_history = new ArrayList<String>();
        b1_match_history = new ArrayList<String>();
        // JSONObject.has only checks that the key exists, so a key present with a JSON null value
        // still wins over its fallback.
        if (json.has(ID))
        	this.id = DataUtil.manageLong(json, ID);
        else
        	this.id = DataUtil.manageLong(json, EID);

        if (json.has(CID))
            this.fk_compc_id = DataUtil.manageLong(json, CID);
        else
            this.fk_compc_id = DataUtil.manageLong(json, FK_COMPC_ID);

        if (json.has(FK_PLACE_ID))
        	this.fk_place_id = DataUtil.manageLong(json, FK_PLACE_ID);
        else if (json.has(PLACE_ID))
        	this.fk_place_id = DataUtil.manageLong(json, PLACE_ID);
        else
        	this.fk_place_id = DataUtil.manageLong(json, PID);

        if (json.has(FK_STATUS_ID))
        	this.fk_status_id = DataUtil.manageLong(json, FK_STATUS_ID);
        else
        	this.fk_status_id = DataUtil.manageLong(json, STATUS);
        	
        if (json.has(SNAME))
        	this.season_name = DataUtil.manageString(json, SNAME);
        else
        	this.season_name = DataUtil.manageString(json, SEASON_NAME);
        	
        this.part_b1_id = DataUtil.manageLong(json, PART_B1_ID);
        this.winner_status = DataUtil.manageString(json, WINNER_STATUS);
        this.part_a1_name = DataUtil.manageString(json, PART_A1_NAME);
        this.place_name = DataUtil.manageString(json, PLACE_NAME);
        this.place_area_name = DataUtil.manageString(json, PLACE_AREA_NAME);
        this.winner_id = DataUtil.manageLong(json, WINNER_ID);
        this.minutes_extra = DataUtil.manageInt(json, MINUTES_EXTRA);
        this.b1_has_pic = DataUtil.manageBoolean(json, B1_HAS_PIC, false);
        this.a1_has_pic = DataUtil.manageBoolean(json, A1_HAS_PIC, false);
        this.part_a1_id = DataUtil.manageLong(json, PART_A1_ID);
        this.minutes = DataUtil.manageInt(json, MINUTES);
        this.event_period = DataUtil.manageString(json, EVENT_PERIOD);
        this.gameweek = DataUtil.manageInt(json, GAMEWEEK);
        // The server sends seconds, and multiplying by 1000 gives milliseconds, so 90 becomes
        // 90000. The product is computed as a long.
        this.datetime_utc = DataUtil.manageLong(json, DATETIME_UTC) * 1000;
        this.full_score_b = DataUtil.manageInt(json, FULL_SCORE_B);
        this.full_score_a = DataUtil.manageInt(json, FULL_SCORE_A);
        this.eventday = DataUtil.manageLong(json, EVENTDAY) * 1000;
        this.part_b1_name = DataUtil.manageString(json, PART_B1_NAME);
        this.place_city_name = DataUtil.manageString(json, PLACE_CITY_NAME);
        this.is_live = DataUtil.manageBoolean(json, IS_LIVE, false);
        this.part_a1_abbrev_name = DataUtil.manageString(json, PART_A1_ABBREV_NAME);
        this.part_b1_abbrev_name = DataUtil.manageString(json, PART_B1_ABBREV_NAME);

        // A value of 1 turns the flag on, and any other value leaves it off.
        this.is_alerted_gol = DataUtil.manageInt(json, A_BUT) == 1;
        this.is_alerted_comp = DataUtil.manageInt(json, A_COMP) == 1;
        this.is_alerted_inicio = DataUtil.manageInt(json, A_TIME) == 1;

        this.comp_name = DataUtil.manageString(json, COMP_NAME);

        this.halftime_score_a = DataUtil.manageInt(json, HALFTIME_SCORE_A);
        this.halftime_score_b = DataUtil.manageInt(json, HALFTIME_SCORE_B);

        this.sid = DataUtil.manageLong(json, SID);
        this.place_area_id = DataUtil.manageLong(json, PLACE_AREA_ID);

        this.place_geo_lat = DataUtil.manageDouble(json, PLACE_GEO_LAT);
        this.place_geo_lon = DataUtil.manageDouble(json, PLACE_GEO_LON);

        this.has_stats = DataUtil.manageBoolean(json, HAS_STATS, false);
        this.u_pdf = DataUtil.manageString(json, U_PDF);

        // optJSONArray gives null when the key is missing or its value is not an array, which
        // leaves the list empty. Otherwise each element is added in its string form through
        // optString.
        JSONArray a1Histo = json.optJSONArray(A1_MATCH_HISTORY);
        if (a1Histo != null) {
            for (int i = 0; i < a1Histo.length(); i++) {
                a1_match_history.add(a1Histo.optString(i));
            }
        }
        JSONArray b1Histo = json.optJSONArray(B1_MATCH_HISTORY);
        if (b1Histo != null) {
            for (int i = 0; i < b1Histo.length(); i++) {
                b1_match_history.add(b1Histo.optString(i));
            }
        }
        this.ps_a = DataUtil.manageInt(json, PS_A);
        this.ps_b = DataUtil.manageInt(json, PS_B);
        this.rnd_form_type = DataUtil.manageInt(json, RND_FORM_TYPE);
    }

    /**
     * Returns 0 because no field is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes every field except mTime and hasAlerts, in the exact order the Parcel constructor
     * reads them. On the receiving side those two start at null and false. Booleans go out as one
     * byte, 1 or 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.fk_status_id);
        dest.writeLong(this.part_b1_id);
        dest.writeString(this.winner_status);
        dest.writeString(this.part_a1_name);
        dest.writeString(this.place_name);
        dest.writeLong(this.fk_place_id);
        dest.writeString(this.place_area_name);
        dest.writeLong(this.id);
        dest.writeLong(this.winner_id);
        dest.writeInt(this.minutes_extra);
        dest.writeByte((byte) (this.b1_has_pic ? 1 : 0));
        dest.writeByte((byte) (this.a1_has_pic ? 1 : 0));
        dest.writeLong(this.part_a1_id);
        dest.writeInt(this.minutes);
        dest.writeString(this.event_period);
        dest.writeInt(this.gameweek);
        dest.writeLong(this.datetime_utc);
        dest.writeInt(this.full_score_b);
        dest.writeInt(this.full_score_a);
        dest.writeLong(this.eventday);
        dest.writeString(this.part_b1_name);
        dest.writeString(this.place_city_name);
        dest.writeByte((byte) (this.is_live ? 1 : 0));
        dest.writeLong(this.fk_compc_id);
        dest.writeString(this.part_a1_abbrev_name);
        dest.writeString(this.part_b1_abbrev_name);
        dest.writeByte((byte) (this.is_alerted_gol ? 1 : 0));
        dest.writeByte((byte) (this.is_alerted_comp ? 1 : 0));
        dest.writeByte((byte) (this.is_alerted_inicio ? 1 : 0));
        dest.writeString(this.comp_name);
        dest.writeString(this.season_name);
        dest.writeInt(this.halftime_score_a);
        dest.writeInt(this.halftime_score_b);
        dest.writeLong(this.sid);
        dest.writeLong(this.place_area_id);
        dest.writeDouble(this.place_geo_lat);
        dest.writeDouble(this.place_geo_lon);
        dest.writeByte((byte) (this.has_stats ? 1 : 0));
        dest.writeString(this.u_pdf);
        dest.writeStringList(a1_match_history);
        dest.writeStringList(b1_match_history);
        dest.writeInt(this.ps_a);
        dest.writeInt(this.ps_b);
        dest.writeInt(this.rnd_form_type);
    }
    
    /**
     * The parameter order differs from the field order: the second argument sets is_alerted_inicio
     * and the third sets is_alerted_comp.
     */
    public void setAlerts(boolean is_goal_alerted, boolean is_periods_alerted, boolean is_compo_alerted) {
        is_alerted_gol = is_goal_alerted;
        is_alerted_inicio = is_periods_alerted;
        is_alerted_comp = is_compo_alerted;
    }

    /**
     * Android calls createFromParcel to rebuild a Match through the Parcel constructor, and
     * newArray to allocate typed arrays.
     */
    public static final Parcelable.Creator<Match> CREATOR = new Parcelable.Creator<Match>() {
        public Match createFromParcel(Parcel in) {
            return new Match(in);
        }

        public Match[] newArray(int size) {
            return new Match[size];
        }
    };

    /**
     * Prefers the short name. A null or empty abbreviation falls back to the full name, which may
     * itself be null.
     */
    public String getA1ListTeamName() {
        return !TextUtils.isEmpty(part_a1_abbrev_name) ? part_a1_abbrev_name : part_a1_name;
    }

    /**
     * Applies the same rule as getA1ListTeamName, for team B.
     */
    public String getB1ListTeamName() {
        return !TextUtils.isEmpty(part_b1_abbrev_name) ? part_b1_abbrev_name : part_b1_name;
    }
    
    /**
     * Builds the minute label once and caches it in mTime. -1 means "no value". For example,
     * minutes 45 with extra 2 gives "45'+2'", minutes 67 with extra -1 gives "67'", and minutes -1
     * with extra 2 gives "+2'". With both at -1 the result stays null and is rebuilt on each call.
     */
    public String getMinutesTime() {
        if (TextUtils.isEmpty(mTime)) {
            if (minutes != -1) 
                mTime = minutes + APO;
            if (minutes_extra != -1)
                mTime = (mTime == null ? "" : mTime) + PLUS + minutes_extra + APO;
        }
        return mTime;
    }
}
