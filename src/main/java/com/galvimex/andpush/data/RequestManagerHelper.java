package com.galvimex.andpush.data;

import android.os.Bundle;

/**
 * Builds the request Bundles of the alert register workers. Flags always come in the order goals,
 * events (periods), lineups.
 */
public class RequestManagerHelper {
    public static final String TEAM_ID = "team_id";
    public static final String COMP_ID = "comp_id";
    public static final String MATCH_ID = "match_id";
    public static final String MATCH_IDS = "match_ids";
    public static final String GOALS = "goals";
    public static final String EVENTS = "events";
    public static final String LINEUPS = "lineups";

    /**
     * compId 0 means every competition. The sender id is not sent: the workers read the
     * registration token GCMUtil got with it.
     */
    public static Bundle getRegisterTeamAlertBundle(long teamId, long compId, boolean goals, boolean events, boolean lineups, String gcmSenderId) {
        Bundle bundle = getFlagsBundle(goals, events, lineups);
        bundle.putLong(TEAM_ID, teamId);
        bundle.putLong(COMP_ID, compId);
        return bundle;
    }

    public static Bundle getRegisterMatchAlertBundle(long matchId, boolean goals, boolean events, boolean lineups) {
        Bundle bundle = getFlagsBundle(goals, events, lineups);
        bundle.putLong(MATCH_ID, matchId);
        return bundle;
    }

    public static Bundle getUnregisterMatchAlertBundle(long matchId) {
        Bundle bundle = new Bundle();
        bundle.putLong(MATCH_ID, matchId);
        return bundle;
    }

    /**
     * Every caller passes false as the last argument; it is not sent.
     */
    public static Bundle getRegisterAllMatchBundle(long[] matchIds, boolean goals, boolean events, boolean lineups, boolean x) {
        Bundle bundle = getFlagsBundle(goals, events, lineups);
        bundle.putLongArray(MATCH_IDS, matchIds);
        return bundle;
    }

    private static Bundle getFlagsBundle(boolean goals, boolean events, boolean lineups) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(GOALS, goals);
        bundle.putBoolean(EVENTS, events);
        bundle.putBoolean(LINEUPS, lineups);
        return bundle;
    }
}
