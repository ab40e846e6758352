/*
 * Stores two competitions in the default shared preferences, the one the user selected and the one
 * used for standings, each as four keys for id, name, color and sid. saveSelectedCompetition
 * always tries the selected set and copies into the standings set only for a nonzero id. The
 * getters rebuild a Competition from either set, or return null when no id is stored.
 */
package com.galvimex.andbocajuniors.helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;

import com.galvimex.andbocajuniors.bo.Competition;

public class CompetitionPrefs {

    public static final String COMPETITION_ID = "com.galvimex.sportspro.ID";
    public static final String COMPETITION_NAME = "com.galvimex.sportspro.NAME";
    public static final String COMPETITION_COLOR = "com.galvimex.sportspro.COLOR";
    public static final String COMPETITION_SID = "com.galvimex.sportspro.SID";

    public static final String STANDINGS_COMPETITION_ID = "com.galvimex.sportspro.standings.ID";
    public static final String STANDINGS_COMPETITION_NAME = "com.galvimex.sportspro.standings.NAME";
    public static final String STANDINGS_COMPETITION_COLOR = "com.galvimex.sportspro.standings.COLOR";
    public static final String STANDINGS_COMPETITION_SID = "com.galvimex.sportspro.standings.SID";

    public static void saveSelectedCompetition(Context context, Competition competition) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        saveCompetition(prefs, competition, COMPETITION_ID, COMPETITION_NAME, COMPETITION_COLOR, COMPETITION_SID);

        // A competition with cid 0 updates only the selected keys, leaving the standings
        // competition as it was.
        if (competition.cid != 0) {
            saveCompetition(prefs, competition, STANDINGS_COMPETITION_ID, STANDINGS_COMPETITION_NAME, STANDINGS_COMPETITION_COLOR, STANDINGS_COMPETITION_SID);
        }
    }

    public static Competition getStandingsCompetition(Context context) {
        return getCompetition(PreferenceManager.getDefaultSharedPreferences(context), STANDINGS_COMPETITION_ID,
                STANDINGS_COMPETITION_NAME, STANDINGS_COMPETITION_COLOR, STANDINGS_COMPETITION_SID);
    }

    public static Competition getSelectedCompetition(Context context) {
        return getCompetition(PreferenceManager.getDefaultSharedPreferences(context),
                COMPETITION_ID, COMPETITION_NAME, COMPETITION_COLOR, COMPETITION_SID);
    }

    private static Competition getCompetition(SharedPreferences prefs, String cidKey, String nameKey, String colorKey, String sidKey) {
        // -1 marks an id never saved, and then null is returned; the name, color and sid defaults
        // only matter when the id exists without them.
        long cid = prefs.getLong(cidKey, -1);
        String name = prefs.getString(nameKey, "");
        int color = prefs.getInt(colorKey, Color.WHITE);
        long sid = prefs.getLong(sidKey, -1);
        return (cid != -1) ? new Competition(cid, name, color, sid) : null;
    }

    private static void saveCompetition(SharedPreferences prefs, Competition competition, String cidKey, String nameKey, String colorKey, String sidKey) {
        long cid = prefs.getLong(cidKey, -1);
        // Writes only when the stored id differs, so saving the same id again with a new name,
        // color or sid keeps the old values. apply() updates memory at once and writes to disk in
        // the background.
        if (cid != competition.cid) {
            prefs.edit()
                    .putLong(cidKey, competition.cid)
                    .putString(nameKey, competition.comp_name)
                    .putInt(colorKey, competition.color)
                    .putLong(sidKey, competition.sid)
                    .apply();
        }
    }

}
