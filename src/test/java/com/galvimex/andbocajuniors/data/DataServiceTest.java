/*
 * Sends requests through the data layer the way the app's screens and fragments do, and checks the
 * bundles that come back from the feeds AppHost sets up. Screen and Page extend the base data
 * activity and fragment and only record results. The helpers load and news clear that record,
 * send, settle and then read, so each call sees only its own answer. Later tests call the workers'
 * parseJson directly with small JSON strings to check answers that lack arrays, indexes or fields.
 * The alert test relies on its order, because the registrations must be stored before the reads
 * and match loads that follow.
 */
package com.galvimex.andbocajuniors.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.galvimex.andbocajuniors.AppHost;
import com.galvimex.andbocajuniors.abstracts.NetcoDataActivity;
import com.galvimex.andbocajuniors.abstracts.NetcoDataFragment;
import com.galvimex.andbocajuniors.bo.AlertMatch;
import com.galvimex.andbocajuniors.bo.Competition;
import com.galvimex.andbocajuniors.bo.Feed;
import com.galvimex.andbocajuniors.bo.appsfiread.AppsFireAd;
import com.galvimex.andbocajuniors.data.DataService.WORKER_TYPE;
import com.galvimex.andbocajuniors.data.worker.GetAppsFireAdsWorker;
import com.galvimex.andbocajuniors.data.worker.GetCalendarByMonthWorker;
import com.galvimex.andbocajuniors.data.worker.GetCompetitionsWorker;
import com.galvimex.andbocajuniors.data.worker.GetMatchesAlertsWorker;
import com.galvimex.andbocajuniors.data.worker.GetNewsWorker;
import com.galvimex.andbocajuniors.data.worker.GetPhotosWorker;
import com.galvimex.andpush.data.AlertHelper;
import com.galvimex.gsm.bo.Match;
import com.galvimex.gsm.bo.Ranking;
import com.galvimex.gsm.bo.TeamAlert;
import com.galvimex.gsm.workers.GetRankingWorker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Requests sent the way the screens send them, through DataService to the feed stand-in and back.
 */
@RunWith(RobolectricTestRunner.class)
public class DataServiceTest {

    /** A data screen reduced to its requests: keeps what comes back. */
    public static class Screen extends NetcoDataActivity {
        /**
         * Keyed by request type. An error stores a null value, so containsKey can tell a failed
         * request from one that never answered.
         */
        final Map<WORKER_TYPE, Bundle> mResults = new EnumMap<>(WORKER_TYPE.class);

        @Override
        public void onRequestFinishedSuccess(WORKER_TYPE type, Bundle result) {
            mResults.put(type, result);
        }

        @Override
        public void onRequestFinishedError(WORKER_TYPE type, Bundle result) {
            mResults.put(type, null);
        }
    }

    /** The same as a fragment of a screen. */
    public static class Page extends NetcoDataFragment {
        Bundle mResult;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // A bare FrameLayout gives the fragment a view so it can be added to the screen.
            return new FrameLayout(getActivity());
        }

        @Override
        public void onRequestFinishedSuccess(WORKER_TYPE type, Bundle result) {
            // Keeps only the last success; an error leaves it at the null that news sets
            // beforehand.
            mResult = result;
        }

        @Override
        public void onRequestFinishedError(WORKER_TYPE type, Bundle result) {
        }
    }

    private Screen mScreen;

    @Before
    public void setUp() {
        AppHost.feeds();
        mScreen = Robolectric.buildActivity(Screen.class).setup().get();
    }

    private Bundle load(WORKER_TYPE type, Bundle request) {
        // Clearing first makes the containsKey check below refer to this request alone.
        mScreen.mResults.clear();
        mScreen.loadRequest(type, request);
        AppHost.settle();
        assertTrue(type + " came back", mScreen.mResults.containsKey(type));
        // Returns the result bundle, or null when the request ended in onRequestFinishedError.
        return mScreen.mResults.get(type);
    }

    @Test
    public void newsPagesAsTheHomeListAsksThem() {
        Page page = new Page();
        // commitNow attaches the fragment at once, before it sends any request through its
        // activity.
        mScreen.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        // First load and refresh ask for page 0, the flag comes back with the result.
        Bundle request = RequestManagerHelper.getNewsBundle(20, 0);
        // The manual_update flag set on the request must come back inside the result bundle.
        request.putBoolean("manual_update", true);
        List<Feed> first = news(page, request);
        assertEquals(20, first.size());
        assertTrue(page.mResult.getBoolean("manual_update"));
        // loadMore after 20 items asks for page 2: the next 20.
        List<Feed> second = news(page, RequestManagerHelper.getNewsBundle(20, 2));
        assertEquals(20, second.size());
        // Page 2 with a limit of 20 must not repeat an item of the first page.
        assertFalse(first.contains(second.get(0)));
        // Without page and limit the worker asks for page 1 of 30.
        List<Feed> defaults = news(page, new Bundle());
        assertEquals(30, defaults.size());
        assertEquals(first.get(0), defaults.get(0));
        assertEquals(second.get(9), defaults.get(29));
    }

    private static List<Feed> news(Page page, Bundle request) {
        page.mResult = null;
        page.loadRequest(WORKER_TYPE.GET_NEWS, request);
        AppHost.settle();
        // If no answer arrived, mResult is still null and this line throws, which fails the test.
        return page.mResult.getParcelableArrayList("result");
    }

    @Test
    public void calendarAsTheCalendarScreenAsksIt() {
        Bundle result = load(WORKER_TYPE.GET_CALENDAR, com.galvimex.gsm.RequestManagerHelper.getCalendarByMonthWorker(31, 1, "es",
                com.galvimex.gsm.RequestManagerHelper.ORDER.ASCENDING));
        // Matches sit in a nested result bundle, while Indexes and Index sit at the top level.
        List<Match> matches = result.getBundle("result").getParcelableArrayList(GetCalendarByMonthWorker.CALENDAR_MATCHES);
        List<String> months = result.getStringArrayList("Indexes");
        assertTrue(months.size() > 1);
        long last = 0;
        List<Long> ids = new ArrayList<>();
        // Every match must involve team id 1, and datetime_utc must never decrease, matching the
        // ascending order requested.
        for (Match match : matches) {
            assertTrue(match.part_a1_id == 1 || match.part_b1_id == 1);
            assertTrue(match.datetime_utc >= last);
            last = match.datetime_utc;
            ids.add(match.id);
        }
        assertTrue(ids.containsAll(Arrays.asList(1001L, 1061L, 1071L, 5481L, 3021L)));
        // The current month is the one of the live match.
        assertEquals(months.indexOf(new java.text.SimpleDateFormat("MM-yyyy", java.util.Locale.US)
                .format(new java.util.Date(matches.get(ids.indexOf(1061L)).datetime_utc))), result.getInt("Index"));
    }

    @Test
    public void rankingsAsTheStandingsPageAsksThem() {
        Bundle result = load(WORKER_TYPE.GET_RANKINGS, com.galvimex.gsm.RequestManagerHelper.getRankingBundle(54,
                GetRankingWorker.RANK_TYPE.GENERAL, true, false));
        // Each group name in Indexes is also the key of that group's Ranking list.
        assertEquals(Arrays.asList("Grupo A", "Grupo B"), result.getStringArrayList("Indexes"));
        List<Ranking> group = result.getParcelableArrayList("Grupo A");
        assertEquals(4, group.size());
        for (int i = 0; i < group.size(); i++) {
            // Ranks must run 1 to 4 in list order.
            assertEquals(i + 1, group.get(i).rank);
        }
    }

    @Test
    public void matchSheetAsMatchDetailsAsksIt() {
        Match match = load(WORKER_TYPE.GET_MATCH, RequestManagerHelper.getMatchParams(1061)).getParcelable("result");
        assertEquals(1061, match.id);
        assertTrue(match.isLive());
        assertEquals(52, match.minutes);
        assertEquals(1, match.part_a1_id);
        assertEquals(2, match.part_b1_id);
        // A match the server does not know comes back as a failure, not as a crash.
        assertNull(load(WORKER_TYPE.GET_MATCH, RequestManagerHelper.getMatchParams(999)));
    }

    @Test
    public void alertsWrittenAreReadBack() {
        load(WORKER_TYPE.REGISTER_TEAM_ALERT, com.galvimex.andpush.data.RequestManagerHelper.getRegisterTeamAlertBundle(1, 0,
                true, true, false, "123456789012"));
        // The match alert for 1071 is set with goals and lineups on and events off, and
        // GET_MATCHES_ALERTS must return exactly that one entry.
        load(WORKER_TYPE.REGISTER_MATCH_ALERT, com.galvimex.andpush.data.RequestManagerHelper.getRegisterMatchAlertBundle(1071,
                true, false, true));
        List<AlertMatch> alerts = load(WORKER_TYPE.GET_MATCHES_ALERTS, new Bundle()).getParcelableArrayList("result");
        assertEquals(1, alerts.size());
        assertEquals(1071, alerts.get(0).id);
        assertTrue(alerts.get(0).goals && !alerts.get(0).events && alerts.get(0).lineups);
        List<TeamAlert> team = load(WORKER_TYPE.GET_TEAM_ALERTS, com.galvimex.gsm.RequestManagerHelper.getTeamAlertsBundle(
                AlertHelper.getUUID(mScreen))).getParcelableArrayList("result");
        assertEquals(1, team.get(0).fk_team_id);
        assertTrue(team.get(0).t_but == 1 && team.get(0).t_temp == 1 && team.get(0).t_comp == 0);
        // Matches parsed afterwards carry the stored alert; without one, the team's.
        Match match = load(WORKER_TYPE.GET_MATCH, RequestManagerHelper.getMatchParams(1071)).getParcelable("result");
        // While its own alert exists, match 1071 reports it: gol and comp on, inicio off.
        assertTrue(match.is_alerted_gol && !match.is_alerted_inicio && match.is_alerted_comp);

        load(WORKER_TYPE.UNREGISTER_MATCH_ALERT, com.galvimex.andpush.data.RequestManagerHelper.getUnregisterMatchAlertBundle(1071));
        // After unregistering, the list is empty and the match flags become on, on and off,
        // matching the team alert's 1, 1 and 0.
        assertTrue(load(WORKER_TYPE.GET_MATCHES_ALERTS, new Bundle()).getParcelableArrayList("result").isEmpty());
        match = load(WORKER_TYPE.GET_MATCH, RequestManagerHelper.getMatchParams(1071)).getParcelable("result");
        assertTrue(match.is_alerted_gol && match.is_alerted_inicio && !match.is_alerted_comp);
    }

    @Test
    public void answersWithoutTheirArrayOrIndexGiveEmptyResults() {
        Context context = mScreen;
        // No request is sent here. Each worker is built on the screen as its Context and handed an
        // empty JSON object.
        assertTrue(new GetNewsWorker(context).parseJson("{}", new Bundle()).getParcelableArrayList("result").isEmpty());
        assertTrue(new GetPhotosWorker(context).parseJson("{}", new Bundle()).getParcelableArrayList("result").isEmpty());
        // An answer without ads gives no list, and the home list keeps the ads it shows.
        assertNull(((AppsFireAd) new GetAppsFireAdsWorker(context).parseJson("{}", new Bundle()).getParcelable("result")).getAds());
        assertTrue(new GetMatchesAlertsWorker(context).parseJson("{}", new Bundle()).getParcelableArrayList("result").isEmpty());
        // The ranking worker is given a flux object with no groups, and Indexes comes back as an
        // empty list, not null.
        assertTrue(new GetRankingWorker(context).parseJson("{\"flux\":{}}", new Bundle()).getStringArrayList("Indexes").isEmpty());
        // Without current_index the calendar still gives its matches, and the screens read Index 0.
        Bundle calendar = new GetCalendarByMonthWorker(context).parseJson(
                "{\"index\":[\"05-2025\"],\"flux\":{\"05-2025\":[{\"id\":1071,\"fk_status_id\":1}]}}", new Bundle());
        // The single month yields one match; containsKey shows that Index is left out entirely
        // rather than stored.
        assertEquals(1, calendar.getBundle("result").getParcelableArrayList(GetCalendarByMonthWorker.CALENDAR_MATCHES).size());
        assertFalse(calendar.containsKey("Index"));
        assertNotNull(calendar.getStringArrayList("Indexes"));
    }

    @Test
    public void entriesWithEmptyOrMissingFieldsStillParse() {
        List<Competition> comps = new GetCompetitionsWorker(mScreen).parseJson(
                "{\"flux\":[{\"cid\":54,\"comp_name\":\"Copa\",\"color\":\"\"}]}", new Bundle()).getParcelableArrayList("result");
        // An empty colour string parses to opaque white, 0xFFFFFFFF.
        assertEquals(0xFFFFFFFF, comps.get(0).color);
        AppsFireAd ads = new GetAppsFireAdsWorker(mScreen).parseJson("{\"ads\":[{}]}", new Bundle()).getParcelable("result");
        // An ad entry without fields is dropped, leaving an empty ad list instead of an error.
        assertTrue(ads.getAds().isEmpty());
    }
}
