/*
 * Builds Android Bundles of request parameters, one static factory per kind of request, all using
 * the key strings declared at the top. Each factory creates a fresh Bundle, except one calendar
 * overload that fills a Bundle passed in by the caller. Ids go in as longs, language as a string,
 * flags as booleans, and enum choices as their ordinal int. Code that reads these bundles must use
 * the same key with the getter for the type written here.
 */
package com.galvimex.gsm;

import android.os.Bundle;
import android.text.TextUtils;

import com.galvimex.gsm.workers.GetCalendarByTeamPrevNextWorker;
import com.galvimex.gsm.workers.GetRankingWorker;

import java.util.Locale;

public class RequestManagerHelper {
    public static final String RECEIVER_RESULT = "result";

    /**
     * A value stored under one of these keys is returned only by the getter of its stored type;
     * for example, getString on a key that holds a long gives null.
     */
    public static final String TEAM_MATCHS = "teamMatchs";
    public static final String TABLE_CONFRONTATION = "tabConfrontation";
    public static final String USER_ID = "UserId";
    public static final String TEAM_ID = "TeamId";
    public static final String TEAM1 = "Team1";
    public static final String TEAM2 = "Team2";
    public static final String TEAM = "Team";
    public static final String COMPETITION_ID = "CompetitionId";

    public static final String MAX_TIME = "MaxTime";
    public static final String MATCH_ID = "MatchId";
    public static final String MATCH = "Match";
    public static final String TEAM_ID_2 = "TeamId2";
    public static final String MATCH_HEADER = "MatchHeader";

    /**
     * A key separate from APPS_ID; getCalendarByMonthWorker stores the app id here, while the
     * other factories use APPS_ID.
     */
    public static final String GSM_APPS_ID = "GsmAppIdapp";
    public static final String APPS_ID = "AppsId";
    public static final String CALENDAR_PERIOD = "CalendarPeriod";
    public static final String GSM_TEAM_ID = "GsmTeamId";
    public static final String GAME_WEEK = "GameWeek";
    public static final String RANK_TYPE = "rankType";
    public static final String FULLSCORE = "FullScore";
    public static final String ONLY_MY_TEAM = "OnlyMyTeam";
    public static final String SEASON_ID = "SeasonId";
    public static final String LANG = "lang";
    public static final String PAGE = "page";
    public static final String LIMIT = "limit";
    public static final String PLAYER_ID = "playerId";
    public static final String COMPETITION = "Competition";
    public static final String INDEX = "Index";
    public static final String INDEXES = "Indexes";
    public static final String LABELS = "labels";
    public static final String VALUES = "values";
    public static final String ROWS = "Rows";
    public static final String ORDER_KEY = "Order";
    public static final String SELECTED_INDEX = "selected_index";
    public static final String LIVE = "live";
    public static final String UPCOMING = "upcoming";
    public static final String MATCHS_IDS = "matchsIds";
    public static final String SHOW_TIME_EVENTS = "SHOW_TIME_EVENTS";
    public static final String PLAYERS = "players";



    /**
     * Stored by ordinal, so DESCENDING is 0 and ASCENDING is 1; reordering the constants changes
     * the numbers sent.
     */
    public enum ORDER {
        DESCENDING, ASCENDING
    }

    public static Bundle getPlayerDetailBundle(long gsm_player_id, String lang) {
        Bundle bundle = new Bundle();
        bundle.putLong(PLAYER_ID, gsm_player_id);
        bundle.putString(LANG, lang);
        return bundle;
    }

    public static Bundle getMatchHeaderBundle(String gsm_match_id) {
        Bundle bundle = new Bundle();
        // The id arrives as text and is stored as a long, e.g. "12345" becomes 12345L; a null or
        // non-numeric string throws NumberFormatException.
        bundle.putLong(MATCH_ID, Long.valueOf(gsm_match_id));
        return bundle;
    }

    public static Bundle getRoundMatchListBundle(long gsm_competition_id, int game_week, String lang) {
        Bundle bundle = new Bundle();
        bundle.putLong(COMPETITION_ID, gsm_competition_id);
        // The game week is stored as an int, unlike the ids, which are longs.
        bundle.putInt(GAME_WEEK, game_week);
        bundle.putString(LANG, lang);
        return bundle;
    }

    /**
     * Writes the same two keys as getListMatchByGameweekBundle and getRankingKnockoutPhaseBundle:
     * competition id and language.
     */
    public static Bundle getCompRounds(long gsm_competition_id, String lang) {
        Bundle bundle = new Bundle();
        bundle.putLong(COMPETITION_ID, gsm_competition_id);
        bundle.putString(LANG, lang);
        return bundle;
    }

    public static Bundle getTeamAlertsBundle(String user_id) {
        Bundle bundle = new Bundle();
        // The user id is kept as a string, not parsed into a long.
        bundle.putString(USER_ID, user_id);
        return bundle;
    }

    public static Bundle getListMatchByGameweekBundle(long gsm_competition_id, String lang) {
        Bundle bundle = new Bundle();
        bundle.putLong(COMPETITION_ID, gsm_competition_id);
        bundle.putString(LANG, lang);
        return bundle;
    }

    public static Bundle getCompetitionsListBundle(long appsId, String lang) {
        Bundle bundle = new Bundle();
        bundle.putLong(APPS_ID, appsId);
        bundle.putString(LANG, lang);
        return bundle;
    }

    public static Bundle getRankingKnockoutPhaseBundle(long gsm_competition_id, String lang) {
        Bundle bundle = new Bundle();
        bundle.putLong(COMPETITION_ID, gsm_competition_id);
        bundle.putString(LANG, lang);
        return bundle;
    }

    /**
     * Same keys as getCompetitionsListBundle: app id under APPS_ID plus language.
     */
    public static Bundle getLiveMatchsList(long appsId, String lang) {
        Bundle bundle = new Bundle();
        bundle.putLong(APPS_ID, appsId);
        bundle.putString(LANG, lang);
        return bundle;
    }

    public static Bundle getLineupsBundle(long gsm_match_id, String lang) {
        Bundle bundle = new Bundle();
        bundle.putLong(MATCH_ID, gsm_match_id);
        bundle.putString(LANG, lang);
        return bundle;
    }

    /**
     * Has no LANG entry, so a reader of this bundle must allow the language to be absent.
     */
    public static Bundle getTeamMatchsBundle(long gsm_team_id) {
        Bundle bundle = new Bundle();
        bundle.putLong(TEAM_ID, gsm_team_id);
        return bundle;
    }

    public static Bundle getTeamMatchsBundle(long gsm_team_id, String locale) {
        Bundle bundle = new Bundle();
        bundle.putLong(TEAM_ID, gsm_team_id);
        bundle.putString(LANG, locale);
        return bundle;
    }

    /**
     * Carries both the team and the app id, plus the language under LANG.
     */
    public static Bundle getTeamSeasonsBundle(long gsm_apps_id, long gsm_team_id, String locale) {
        Bundle teamSeasonsParams = new Bundle();
        teamSeasonsParams.putLong(TEAM_ID, gsm_team_id);
        teamSeasonsParams.putLong(APPS_ID, gsm_apps_id);
        teamSeasonsParams.putString(LANG, locale);
        return teamSeasonsParams;
    }

    public static Bundle getTeamMembersBundle(long gsm_team_id, String lang) {
        Bundle bundle = new Bundle();
        bundle.putLong(TEAM_ID, gsm_team_id);
        bundle.putString(LANG, lang);
        return bundle;
    }

    /**
     * Team and season ids only, with no language.
     */
    public static Bundle getTeamStatsBundle(long gsm_team_id, long seasonId) {
        Bundle bundle = new Bundle();
        bundle.putLong(TEAM_ID, gsm_team_id);
        bundle.putLong(SEASON_ID, seasonId);
        return bundle;
    }

    @Deprecated
    public static Bundle getRankingBundle(long competition_id, GetRankingWorker.RANK_TYPE type, boolean fullscore, long teamId) {
        final Bundle bundle = new Bundle();
        // The rank type goes in as its ordinal, so the first RANK_TYPE constant is sent as 0.
        bundle.putInt(RANK_TYPE, type.ordinal());
        bundle.putBoolean(FULLSCORE, fullscore);
        bundle.putLong(TEAM_ID, teamId);
        bundle.putLong(COMPETITION_ID, competition_id);
        return bundle;
    }

    /**
     * Writes onlyTeam as a boolean under TEAM_ID, the key the deprecated overload fills with a
     * long; a reader gets the value only with the getter that matches the overload that built the
     * bundle.
     */
    public static Bundle getRankingBundle(long competition_id, GetRankingWorker.RANK_TYPE type, boolean fullscore, boolean onlyTeam) {
        final Bundle bundle = new Bundle();
        bundle.putInt(RANK_TYPE, type.ordinal());
        bundle.putBoolean(FULLSCORE, fullscore);
        bundle.putBoolean(TEAM_ID, onlyTeam);
        bundle.putLong(COMPETITION_ID, competition_id);
        return bundle;
    }

    /**
     * Season ranking with competition and language; the overload below sends only season, rank
     * type and the full-score flag.
     */
    public static Bundle getSeasonRankings(long gsm_competition_id, long gsm_season_id, GetRankingWorker.RANK_TYPE rankType, boolean isFullScore, String lang) {
        final Bundle bundle = new Bundle();
        bundle.putLong(COMPETITION_ID, gsm_competition_id);
        bundle.putInt(RANK_TYPE, rankType.ordinal());
        bundle.putBoolean(FULLSCORE, isFullScore);
        bundle.putLong(SEASON_ID, gsm_season_id);
        bundle.putString(LANG, lang);
        return bundle;
    }

    public static Bundle getSeasonRankings(long gsm_season_id, GetRankingWorker.RANK_TYPE rankType, boolean isFullScore){
        final Bundle bundle = new Bundle();
        bundle.putInt(RANK_TYPE, rankType.ordinal());
        bundle.putBoolean(FULLSCORE, isFullScore);
        bundle.putLong(SEASON_ID, gsm_season_id);
        return bundle;
    }

    /**
     * Same two ids as getCardsRankingBundle: competition and season.
     */
    public static Bundle getScorersRankingBundle(long gsm_competition_id, long gsm_season_id) {
        Bundle bundle = new Bundle();
        bundle.putLong(COMPETITION_ID, gsm_competition_id);
        bundle.putLong(SEASON_ID, gsm_season_id);
        return bundle;
    }

    /**
     * The two teams of a head-to-head go under separate keys, TEAM_ID and TEAM_ID_2.
     */
    public static Bundle getConfrontationsBundle(long gsm_team_id1, long gsm_team_id2) {
        Bundle bundle = new Bundle();
        bundle.putLong(TEAM_ID, gsm_team_id1);
        bundle.putLong(TEAM_ID_2, gsm_team_id2);
        return bundle;
    }

    public static Bundle getMatchTimelineBundle(long gsm_match_id) {
        Bundle bundle = new Bundle();
        bundle.putLong(MATCH_ID, gsm_match_id);
        return bundle;
    }

    public static Bundle getMatchTimelineBundle(long gsm_match_id, String language, boolean isLive) {
        Bundle bundle = new Bundle();
        bundle.putLong(MATCH_ID, gsm_match_id);
        bundle.putString(LANG, language);
        // The live flag is stored under SHOW_TIME_EVENTS.
        bundle.putBoolean(SHOW_TIME_EVENTS, isLive);
        return bundle;
    }

    public static Bundle getLangBundle(String language) {
        Bundle bundle = new Bundle();
        bundle.putString(LANG, language);
        return bundle;
    }

    public static Bundle getCardsRankingBundle(long gsm_competition_id, long gsm_season_id) {
        Bundle bundle = new Bundle();
        bundle.putLong(COMPETITION_ID, gsm_competition_id);
        bundle.putLong(SEASON_ID, gsm_season_id);
        return bundle;
    }

    public static Bundle getCalendarByTeamPrevNextBundle(long apps_id, long gsm_team_id, GetCalendarByTeamPrevNextWorker.CALENDAR_PERIOD period, String language, int page, int limit) {
        Bundle bundle = new Bundle();
        bundle.putLong(APPS_ID, apps_id);
        bundle.putLong(TEAM_ID, gsm_team_id);
        // TextUtils.isEmpty is true for both null and "", so either one falls back to the device's
        // language code, e.g. "es".
        if (TextUtils.isEmpty(language))
            bundle.putString(LANG, Locale.getDefault().getLanguage());
        else
            bundle.putString(LANG, language);
        // period, page and limit all go in as ints, with the period as its enum ordinal.
        bundle.putInt(CALENDAR_PERIOD, period.ordinal());
        bundle.putInt(PAGE, page);
        bundle.putInt(LIMIT, limit);
        return bundle;
    }

    @Deprecated
    public static Bundle getMatchPeriodIndexList(long apps_id, long gsm_team_id, String language, int page, int limit) {
        final Bundle bundle = new Bundle();
        bundle.putLong(APPS_ID, apps_id);
        bundle.putLong(TEAM_ID, gsm_team_id);
        if(TextUtils.isEmpty(language))
            bundle.putString(LANG, Locale.getDefault().getLanguage());
        else
            bundle.putString(LANG, language);
        bundle.putInt(PAGE, page);
        bundle.putInt(LIMIT, limit);
        return bundle;
    }

    public static Bundle getMatchPeriodIndexList(long apps_id, long gsm_team_id, String language, int limit) {
        final Bundle bundle = new Bundle();
        bundle.putLong(APPS_ID, apps_id);
        bundle.putLong(TEAM_ID, gsm_team_id);
        if(TextUtils.isEmpty(language))
            bundle.putString(LANG, Locale.getDefault().getLanguage());
        else
            bundle.putString(LANG, language);
        bundle.putInt(LIMIT, limit);
        return bundle;
    }


    /**
     * Writes into the caller's bundle and returns that same object, so keys the caller set
     * earlier, such as PAGE or LIMIT, are kept unless one of these keys overwrites them.
     */
    public static Bundle getCalendarByTeamPrevNextBundle(Bundle param, long apps_id, long gsm_team_id, GetCalendarByTeamPrevNextWorker.CALENDAR_PERIOD period, String language) {
        param.putLong(APPS_ID, apps_id);
        param.putLong(TEAM_ID, gsm_team_id);
        if (TextUtils.isEmpty(language))
            param.putString(LANG, Locale.getDefault().getLanguage());
        else
            param.putString(LANG, language);
        param.putInt(CALENDAR_PERIOD, period.ordinal());
        return param;
    }

    public static Bundle getCalendarByMonthWorker(long apps_id, long gsm_team_id, String language, ORDER order) {
        final Bundle bundle = new Bundle();
        bundle.putLong(GSM_APPS_ID, apps_id);
        bundle.putLong(TEAM_ID, gsm_team_id);
        // The language is stored exactly as given, with no fallback to the device language for an
        // empty value.
        bundle.putString(LANG, language);
        bundle.putInt(ORDER_KEY, order.ordinal());
        return bundle;
    }

    /**
     * Only the competition id is sent.
     */
    public static Bundle getRankingPrevNextWorker(long gsm_competition_id) {
        Bundle bundle = new Bundle();
        bundle.putLong(COMPETITION_ID, gsm_competition_id);
        return bundle;
    }
}
