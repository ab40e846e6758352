/*
 * Collects the Bundle keys that request senders and workers share, plus static builders that put
 * request parameters under those keys. Each builder returns a new Bundle, so a caller can add
 * further extras without affecting other requests.
 */
package com.galvimex.andbocajuniors.data;

import android.os.Bundle;

import java.util.ArrayList;

public class RequestManagerHelper {

    public static final String AWAY_STATS = "away_stats";
    public static final String HOME_STATS = "home_stats";
    public static final String NEWS_MANUAL_UPDATE = "manual_update";
    public static final String ALERT_COMPO = "alert_compo";
    public static final String ALERT_TIME = "alert_time";
    public static final String ALERT_GOAL = "alert_goal";
    public static final String ALERT_MATCH_ID = "alert_match_id";
    public static final String ALERT_MATCH_IDS = "alert_match_ids";
    public static final String PAGE = "page";
    public static final String NEWS = "news";
    public static final String MANUAL_REFRESH = "manual_refresh";
    public static final String CLIENT_ID = "client_id";
    public static final String EXCEPTION = "exception";
    public static final String RESULT = "result";
    public static final String PARAM_MATCH_PERIOD = "match_period";
    public static final String PARAM_GOALS = "goals";
    public static final String SELECTED_INDEX = "selected_index";
    public static final String INDEX = "index";
    public static final String MATCH_ID = "match_id";
    public static final String ITEM = "item";
    public static final String NEXT_URL = "next_url";
    public static final String HAVE_NEXT = "have_next";
    public static final String LIMIT = "limit";
    public static final String FILTER = "Filter";
    public static final String INDEXES = "Indexes";
    public static final String IMAGE_PATH = "imagePath";
    public static final String FILTER_ALL = "all";
    /**
     * ID and PARAM_ID share the value "id", and RESULT and RECEIVER_RESULT share "result". Within
     * one Bundle, either name of a pair reads and overwrites the same entry.
     */
    public static final String ID = "id";
    public static final String PARAM_ID = "id";
    public static final String RECEIVER_RESULT = "result";
    public static final String AUTOREFRESH = "autorefresh";

    /**
     * Stores the three alert flags as booleans. The overload below starts from this bundle and
     * adds a long match id.
     */
    public static Bundle getAlertBundle(boolean compo, boolean time, boolean goal) {
        final Bundle bundle = new Bundle();
        bundle.putBoolean(ALERT_COMPO, compo);
        bundle.putBoolean(ALERT_TIME, time);
        bundle.putBoolean(ALERT_GOAL, goal);
        return bundle;
    }

    public static Bundle getAlertBundle(long matchId, boolean compo, boolean time, boolean goal) {
        final Bundle bundle = getAlertBundle(compo, time, goal);
        // Stored as a long, while getAllMatchesAlertBundle stores Integer ids under a different
        // key. A reader must use getLong here and getIntegerArrayList there.
        bundle.putLong(ALERT_MATCH_ID, matchId);
        return bundle;
    }

    /**
     * The flags use the same keys as getAlertBundle.
     */
    public static Bundle getAllMatchesAlertBundle(ArrayList<Integer> matchIds, boolean compo, boolean time, boolean goal) {
        final Bundle bundle = new Bundle();
        bundle.putIntegerArrayList(ALERT_MATCH_IDS, matchIds);
        bundle.putBoolean(ALERT_COMPO, compo);
        bundle.putBoolean(ALERT_TIME, time);
        bundle.putBoolean(ALERT_GOAL, goal);
        return bundle;
    }

    /**
     * The arguments run page, then limit, and the bundle also sets FILTER to "all". For example,
     * getPageBundle(2, 20) gives page=2, limit=20 and Filter="all".
     */
    public static Bundle getPageBundle(int page, int limit) {
        final Bundle paramsBundle = new Bundle();
        paramsBundle.putInt(PAGE, page);
        paramsBundle.putInt(LIMIT, limit);
        paramsBundle.putString(FILTER, FILTER_ALL);
        return paramsBundle;
    }

    /**
     * The arguments run in the opposite order to getPageBundle. For example, getNewsBundle(20, 2)
     * gives limit=20 and page=2, and no FILTER entry is added.
     */
    public static Bundle getNewsBundle(int limit, int page) {
        final Bundle paramsBundle = new Bundle();
        paramsBundle.putInt(PAGE, page);
        paramsBundle.putInt(LIMIT, limit);
        return paramsBundle;
    }

    /**
     * This builder and the two below produce identical bundles.
     */
    public static Bundle getMatchParams(long matchId) {
        final Bundle params = new Bundle();
        // The id goes in as a long, so a reader must use getLong(MATCH_ID). getInt on this key
        // would not return it.
        params.putLong(MATCH_ID, matchId);
        return params;
    }

    public static Bundle getMatchTimelineBundle(long matchId) {
        final Bundle params = new Bundle();
        params.putLong(MATCH_ID, matchId);
        return params;
    }

    public static Bundle getMatchStatsBundle(long matchId) {
        final Bundle params = new Bundle();
        params.putLong(MATCH_ID, matchId);
        return params;
    }

}
