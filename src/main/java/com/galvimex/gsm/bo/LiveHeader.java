package com.galvimex.gsm.bo;

/**
 * The header of a live match as Match(LiveHeader) copies it. Unlike Match, minutes_extra and the
 * coordinates are kept as text (null when absent) and datetime_utc is taken as it is.
 */
public class LiveHeader {
    public long id;
    public long fk_compc_id;
    public long fk_place_id;
    public long fk_status_id;
    public long part_a1_id;
    public long part_b1_id;
    public long winner_id;
    public long datetime_utc;
    public long eventday;
    public long place_area_id;

    public int minutes;
    public int gameweek;
    public int full_score_a;
    public int full_score_b;
    public int halftime_score_a;
    public int halftime_score_b;
    public int ps_a;
    public int ps_b;
    public int rnd_form_type;

    public String winner_status;
    public String part_a1_name;
    public String part_b1_name;
    public String place_name;
    public String place_area_name;
    public String place_city_name;
    public String event_period;
    public String part_a1_abbrev_name;
    public String part_b1_abbrev_name;
    public String comp_name;
    public String minutes_extra;
    public String place_geo_lat;
    public String place_geo_lon;

    public boolean a1_has_pic;
    public boolean b1_has_pic;
    public boolean is_live;
}
