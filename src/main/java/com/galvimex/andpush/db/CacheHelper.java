package com.galvimex.andpush.db;

import android.content.Context;
import android.content.SharedPreferences;

import com.galvimex.andpush.bo.Alert;

/**
 * The alerts this device registered, as the register workers stored them after the server
 * accepted them. One SharedPreferences entry per match ("match_<id>") or team ("team_<id>"),
 * holding the three switches as bits. SharedPreferences keeps the file in memory and is safe to
 * use from any thread, so the lookups done for every parsed Match stay cheap.
 */
public class CacheHelper {
    private static final String PREFS = "andpush_alerts";
    private static final String MATCH = "match_";
    private static final String TEAM = "team_";

    private static final int SCORE = 1;
    private static final int PERIOD = 2;
    private static final int LINEUP = 4;

    /**
     * Null when no alert is stored for the match.
     */
    public static Alert getMatchAlert(Context context, long matchId) {
        return getAlert(context, MATCH + matchId);
    }

    /**
     * Null when no alert is stored for the team.
     */
    public static Alert getTeamAlert(Context context, long teamId) {
        return getAlert(context, TEAM + teamId);
    }

    public static void setMatchAlerts(Context context, long[] matchIds, boolean score, boolean period, boolean lineup) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        for (long id : matchIds) {
            editor.putInt(MATCH + id, toBits(score, period, lineup));
        }
        editor.commit();
    }

    public static void setTeamAlert(Context context, long teamId, boolean score, boolean period, boolean lineup) {
        getPrefs(context).edit().putInt(TEAM + teamId, toBits(score, period, lineup)).commit();
    }

    public static void removeMatchAlert(Context context, long matchId) {
        getPrefs(context).edit().remove(MATCH + matchId).commit();
    }

    private static Alert getAlert(Context context, String key) {
        int bits = getPrefs(context).getInt(key, -1);
        if (bits == -1) {
            return null;
        }
        return new Alert((bits & SCORE) != 0, (bits & PERIOD) != 0, (bits & LINEUP) != 0);
    }

    private static int toBits(boolean score, boolean period, boolean lineup) {
        return (score ? SCORE : 0) | (period ? PERIOD : 0) | (lineup ? LINEUP : 0);
    }

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
