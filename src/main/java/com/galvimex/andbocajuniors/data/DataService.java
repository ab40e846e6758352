/*
 * Runs background requests by mapping an integer in the incoming Intent to a WORKER_TYPE. It then
 * creates that type's Worker through reflection, with this service as its Context, and passes it
 * to the WorkerService send methods. WORKER_TYPE pairs each request kind with a worker class and a
 * cache flag, and the flag chooses between sendSuccessWithCache and sendSuccess. An exception
 * while creating or sending the worker ends in sendFailure with a null second argument.
 */
package com.galvimex.andbocajuniors.data;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.foxykeep.datadroid.interfaces.Worker;
import com.foxykeep.datadroid.service.WorkerService;
import com.galvimex.andbocajuniors.data.worker.GetAppsFireAdsWorker;
import com.galvimex.andbocajuniors.data.worker.GetCalendarByMonthWorker;
import com.galvimex.andbocajuniors.data.worker.GetCompetitionsWorker;
import com.galvimex.andbocajuniors.data.worker.GetHistoryWorker;
import com.galvimex.andbocajuniors.data.worker.GetIdolsWorker;
import com.galvimex.andbocajuniors.data.worker.GetInstagramFeedWorker;
import com.galvimex.andbocajuniors.data.worker.GetMatchPlayersWorker;
import com.galvimex.andbocajuniors.data.worker.GetMatchSheetHeadWorker;
import com.galvimex.andbocajuniors.data.worker.GetMatchStatsWorker;
import com.galvimex.andbocajuniors.data.worker.GetMatchesAlertsWorker;
import com.galvimex.andbocajuniors.data.worker.GetNewsWorker;
import com.galvimex.andbocajuniors.data.worker.GetPhotosWorker;
import com.galvimex.andbocajuniors.data.worker.GetPrevNextMatchWorker;
import com.galvimex.andbocajuniors.data.worker.GetSquadWorker;
import com.galvimex.andbocajuniors.data.worker.GetStadiumInfoWorker;
import com.galvimex.andbocajuniors.data.worker.GetTimelineEventsWorker;
import com.galvimex.andbocajuniors.data.worker.GetTitlesWorker;
import com.galvimex.andbocajuniors.data.worker.GetVideosWorker;
import com.galvimex.andpush.workers.RegisterAllMatchAlertGSM;
import com.galvimex.andpush.workers.RegisterMatchAlertGSM;
import com.galvimex.andpush.workers.RegisterTeamAlertGSM;
import com.galvimex.andpush.workers.UnRegisterMatchAlertGSM;
import com.galvimex.gsm.workers.GetCardsRankings;
import com.galvimex.gsm.workers.GetMatchLineupWorker;
import com.galvimex.gsm.workers.GetMatchsConfrontationsWorker;
import com.galvimex.gsm.workers.GetRankingKnockoutStageWorker;
import com.galvimex.gsm.workers.GetRankingWorker;
import com.galvimex.gsm.workers.GetScorersRankings;
import com.galvimex.gsm.workers.GetTeamAlertsWorker;
import com.galvimex.gsm.workers.GetTeamSeasonStats;
import com.galvimex.gsm.workers.GetTeamSeasons;

import java.lang.reflect.Constructor;

public class DataService extends WorkerService {

    private static final String LOG_TAG = DataService.class.getSimpleName();

    /**
     * Callers identify a request by this enum's ordinal. Inserting, removing or reordering
     * constants therefore changes which worker an already built Intent runs, so senders and this
     * service must use the same enum.
     */
    public static enum WORKER_TYPE {
        GET_NEWS(GetNewsWorker.class, false),

        GET_IDOLS(GetIdolsWorker.class, false),

        GET_COMPETITIONS(GetCompetitionsWorker.class, false),

        GET_CALENDAR(GetCalendarByMonthWorker.class, false),

        GET_TOP_SCORER_RANKINGS(GetScorersRankings.class, false),

        GET_RANKINGS(GetRankingWorker.class, false),

        GET_KNOCKOUTS(GetRankingKnockoutStageWorker.class, false),

        GET_CARD_RANKINGS(GetCardsRankings.class, false),

        GET_MATCH(GetMatchSheetHeadWorker.class, false),

        GET_MATCH_EVENTS(GetTimelineEventsWorker.class, false),

        GET_MATCH_LINEUPS(GetMatchLineupWorker.class, false),

        GET_MATCH_STATS(GetMatchStatsWorker.class, false),

        GET_CONFRONTATIONS(GetMatchsConfrontationsWorker.class, false),

        GET_PHOTOS(GetPhotosWorker.class, false),

        GET_VIDEOS(GetVideosWorker.class, false),

        GET_APPS_FIRE_ADS(GetAppsFireAdsWorker.class, false),

        GET_INSTAGRAM_FEEDS(GetInstagramFeedWorker.class, false),

        GET_STADIUM_INFO(GetStadiumInfoWorker.class, false),

        GET_HISTORY(GetHistoryWorker.class, false),

        GET_MATCHES_ALERTS(GetMatchesAlertsWorker.class, false),

        GET_PREV_NEXT_MATCH(GetPrevNextMatchWorker.class, false),

        GET_TEAM_ALERTS(GetTeamAlertsWorker.class, false),

        REGISTER_BATCH_MATCH_ALERT(RegisterAllMatchAlertGSM.class, false),

        REGISTER_TEAM_ALERT(RegisterTeamAlertGSM.class, false),

        REGISTER_MATCH_ALERT(RegisterMatchAlertGSM.class, false),

        UNREGISTER_MATCH_ALERT(UnRegisterMatchAlertGSM.class, false),

        GET_SQUAD(GetSquadWorker.class, false),

        GET_TEAM_STATS(GetTeamSeasonStats.class, false),

        GET_TEAM_SEASONS(GetTeamSeasons.class, false),

        GET_TITLES(GetTitlesWorker.class, false),

        GET_MATCH_PLAYERS(GetMatchPlayersWorker.class, false);

        /**
         * Each listed class needs a public constructor that takes a single Context, because
         * handleIntent looks it up with getConstructor(Context.class). Without one, every request
         * of that type fails.
         */
        private Class<? extends Worker> worker;

        /**
         * Every constant passes false, so handleIntent always takes the sendSuccess branch.
         */
        private boolean saveInCache;

        private WORKER_TYPE(final Class<? extends Worker> worker, final boolean saveInCache) {
            this.worker = worker;
            this.saveInCache = saveInCache;
        }
    }

    @Override
    protected void handleIntent(final Intent intent, boolean fromDB) {
        // The value must be a valid ordinal. The array lookup on the next line is outside both try
        // blocks, so an out-of-range value, including the -1 default for a missing extra, throws
        // instead of reaching sendFailure.
        final int workerTypeOrdinal = intent.getIntExtra("com.foxykeep.datadroid.extras.workerType", -1);
        final WORKER_TYPE type = WORKER_TYPE.values()[workerTypeOrdinal];

        // Both branches build the worker the same way. They differ only in which send method
        // receives it.
        if (type.saveInCache) {
            try {
                final Constructor<?> constructor = type.worker.getConstructor(Context.class);
                final Worker worker = (Worker) constructor.newInstance(this);
                sendSuccessWithCache(intent, worker);
            } catch (Exception e) {
                Log.e(LOG_TAG, "Error creating worker", e);
                sendFailure(intent, null);
            }
        } else {
            try {
                final Constructor<?> constructor = type.worker.getConstructor(Context.class);
                final Worker worker = (Worker) constructor.newInstance(this);
                sendSuccess(intent, worker);
            } catch (Exception e) {
                Log.e(LOG_TAG, "Error creating worker", e);
                sendFailure(intent, null);
            }
        }
    }
}
