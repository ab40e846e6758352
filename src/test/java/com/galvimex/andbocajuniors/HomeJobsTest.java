/*
 * Exercises the home screen under Robolectric in the es-rAR locale: the matches pager, the paged
 * news list with its interleaved ad rows, pull-to-refresh, behaviour with no network, and the ad
 * slots. openHome builds HomeActivity from the home action intent before each test and keeps its
 * controller, activity and news list in fields that the helpers read. Requests to the data service
 * are observed as started-service intents and decoded from their worker-type extra. settle, also
 * used by other tests, lets pending answers arrive and a frame lay them out. offline points the
 * HTTP proxy port at a closed socket so that requests fail.
 */
package com.galvimex.andbocajuniors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.galvimex.andbocajuniors.bo.Feed;
import com.galvimex.andbocajuniors.data.DataService.WORKER_TYPE;
import com.galvimex.andbocajuniors.helpers.IntentActionHelper;
import com.galvimex.andbocajuniors.phone.HomeActivity;
import com.galvimex.andbocajuniors.phone.MatchDetailsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/** Home as the launcher opens it, in Argentina (where the AppsFire rows show). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "es-rAR")
public class HomeJobsTest {

    /**
     * openHome sets these before each test. The offline test builds a second activity, but mList
     * and the helpers still refer to the first one.
     */
    private ActivityController<HomeActivity> mController;
    private HomeActivity mHome;
    private ListView mList;

    @Before
    public void openHome() {
        AppHost.feeds();
        mController = Robolectric.buildActivity(HomeActivity.class,
                IntentActionHelper.getHomeActionIntent(RuntimeEnvironment.getApplication())).setup();
        mHome = mController.get();
        // settle runs before the list lookup so the list already holds the loaded answers.
        settle();
        mList = (ListView) mHome.findViewById(R.id.list);
    }

    @Test
    public void matchesPagerOpensOnTheLiveMatchRefreshesAndOpensItsDetails() {
        final ViewPager pager = (ViewPager) mHome.findViewById(R.id.pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("ÚLTIMO PARTIDO", pager.getAdapter().getPageTitle(0));
        assertEquals("EN VIVO", pager.getAdapter().getPageTitle(1));
        // Page 1, the live match, is selected as soon as the screen opens.
        assertEquals(1, pager.getCurrentItem());
        // The pages belong to the matches fragment, not to the screen around it.
        assertEquals(2, mHome.getSupportFragmentManager().findFragmentById(R.id.prev_next).getChildFragmentManager().getFragments().size());

        // pageShowing finds the page by its text because a ViewPager's child order need not follow
        // page index.
        pageShowing(pager, "En vivo-").performClick();
        final Intent details = shadowOf(mHome).getNextStartedActivity();
        assertEquals(MatchDetailsActivity.class.getName(), details.getComponent().getClassName());
        // The live match id travels under extra_match_id; the 0 default would show up if the extra
        // were missing.
        assertEquals(1061L, details.getLongExtra("extra_match_id", 0));

        // After 60 s of looper time the list must hold exactly one request, for the previous/next
        // match; settle then lets it be answered so it does not carry into later steps.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals(Arrays.asList(WORKER_TYPE.GET_PREV_NEXT_MATCH), requestsSent());
        settle();
    }

    @Test
    public void newsListPagesWithoutRepeatsGoesBackToTopAndOpensAnAd() {
        assertEquals(20, feeds().size());
        // Each row with row % 5 == 1 must be a non-Feed ad row and every other row a Feed, so row
        // 6 is an ad and row 7 a news story.
        for (int row = 0; row < mList.getCount(); row++) {
            assertEquals(row % 5 == 1, !(mList.getItemAtPosition(row) instanceof Feed));
        }

        // Scrolling to the last row asks for the next page. The first scroll must add exactly 20
        // feeds and the second at least one more.
        scrollToEnd();
        assertEquals(40, feeds().size());
        assertEquals(View.VISIBLE, mHome.findViewById(R.id.backToTheTop).getVisibility());
        scrollToEnd();
        assertTrue(feeds().size() > 40);
        // The HashSet holds one copy of equal items (by Feed's equals and hashCode), so equal
        // sizes mean no story was loaded twice across pages.
        assertEquals(feeds().size(), new HashSet<>(feeds()).size());

        mHome.findViewById(R.id.backToTheTop).performClick();
        // Lets the scroll back finish before the first visible row is read.
        settle();
        assertEquals(0, mList.getFirstVisiblePosition());

        // Row 1 is the first ad row in the row % 5 == 1 pattern.
        mList.performItemClick(mList.getChildAt(1), 1, 1);
        Intent ad = null;
        // The ad's intent does not arrive within a single idle, so the loop idles the main looper
        // every 10 ms of real time for up to 5 s. If no intent ever arrives, ad stays null and the
        // next line throws.
        for (long end = System.currentTimeMillis() + 5000; ad == null && System.currentTimeMillis() < end; SystemClock.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
            ad = shadowOf(mHome).getNextStartedActivity();
        }
        assertEquals(Intent.ACTION_VIEW, ad.getAction());
        assertTrue(ad.getDataString().startsWith("http://api.appsfire.com/v2/click?ad=1&uid="));
        // The unique-id placeholder must have been replaced in the click URL.
        assertFalse(ad.getDataString().contains("{USER_UNIQUE_ID}"));
    }

    @Test
    public void pullToRefreshPutsTheNewStoryOnTopAndReloadsTheMatches() {
        // The story is published before the gesture so that the refreshed first page contains it.
        AppHost.feeds().publishNews("Llega un refuerzo para el mediocampo");
        final ViewGroup refresh = (ViewGroup) mHome.findViewById(R.id.refresh_layout);
        final long t = SystemClock.uptimeMillis();
        // Drags down from y 20 to y 400 in 40 px steps at a fixed x, with each event's time offset
        // equal to its y.
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 20, 0));
        for (int y = 40; y <= 400; y += 40) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, 100, 400, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Robolectric runs the spinner's animation but not the end callback a drawn frame gives it.
        for (int i = 0; i < refresh.getChildCount(); i++) {
            if (refresh.getChildAt(i) != mList) {
                // Every child other than the list is taken to be the spinner. Its onAnimationEnd
                // is called by reflection so that the refresh waiting on it goes ahead.
                ReflectionHelpers.callInstanceMethod(refresh.getChildAt(i), "onAnimationEnd");
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        // Compared as sets because the two requests may start in either order.
        assertEquals(new HashSet<>(Arrays.asList(WORKER_TYPE.GET_NEWS, WORKER_TYPE.GET_PREV_NEXT_MATCH)), new HashSet<>(requestsSent()));
        settle();

        // The new story heads the list, and the count going from 20 to 21 shows the refresh merged
        // one story rather than appending a page.
        assertEquals("Llega un refuerzo para el mediocampo", ((Feed) mList.getItemAtPosition(0)).title);
        assertEquals(21, feeds().size());
    }

    @Test
    public void offlineTheMatchesLeaveTheLoaderAndAFailedNewsPageIsAskedForAgain() throws Exception {
        // offline returns the earlier proxy port, which the finally block puts back even when an
        // assertion fails, so the last scroll and later tests reach the server again.
        final String port = offline();
        try {
            scrollToEnd();
            // The failed page adds nothing, so the list stays at 20 feeds.
            assertEquals(20, feeds().size());
            // A second home screen is built while requests fail, to check its three ViewSwitchers:
            // the matches fragment's outer and inner ones and the screen's own.
            final HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
                    IntentActionHelper.getHomeActionIntent(RuntimeEnvironment.getApplication())).setup().get();
            settle();
            final ViewSwitcher matches = (ViewSwitcher) home.getSupportFragmentManager().findFragmentById(R.id.prev_next).getView();
            assertEquals(1, matches.getDisplayedChild());
            assertEquals(1, ((ViewSwitcher) matches.findViewById(R.id.switcher_data)).getDisplayedChild());
            assertEquals(1, ((ViewSwitcher) home.findViewById(R.id.viewSwitcher)).getDisplayedChild());
        } finally {
            System.setProperty("http.proxyPort", port);
        }
        // With the proxy restored, the same scroll on the first screen asks for the failed page
        // again, and the list reaches 40 feeds.
        scrollToEnd();
        assertEquals(40, feeds().size());
    }

    @Test
    public void adsRunThroughTheAdStandInAndTheEmptyBannerSlotCollapses() {
        // The banner view is GONE while no ad fills it.
        assertEquals(View.GONE, mHome.findViewById(R.id.adview).getVisibility());
        // Home brought back by the drawer's Home entry loads a new interstitial; none ever shows.
        mController.newIntent(IntentActionHelper.getHomeActionIntent(mHome));
        settle();
        assertNull(shadowOf(mHome).getNextStartedActivity());
    }

    /** Points the proxy at a closed port, so that requests fail as with no network; returns the port to put back. */
    static String offline() throws IOException {
        // Binding port 0 takes a free port from the OS, and closing the socket right away leaves
        // that port with no listener.
        final ServerSocket closed = new ServerSocket(0);
        closed.close();
        // System.setProperty returns the property's previous value, which callers pass back to
        // restore it.
        return System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
    }

    private void scrollToEnd() {
        // Selecting the last row triggers any page load, and settle lets that request be answered.
        mList.setSelection(mList.getCount() - 1);
        settle();
    }

    private List<Feed> feeds() {
        final List<Feed> feeds = new ArrayList<>();
        // Keeps only Feed items, in list order, and skips the ad rows.
        for (int row = 0; row < mList.getCount(); row++) {
            if (mList.getItemAtPosition(row) instanceof Feed) {
                feeds.add((Feed) mList.getItemAtPosition(row));
            }
        }
        return feeds;
    }

    /** The page whose kick-off line starts with the text (the live minute follows). */
    private static View pageShowing(ViewPager pager, String text) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            final TextView time = (TextView) pager.getChildAt(i).findViewById(R.id.competition_time);
            // String.matches needs the whole text to match and treats the argument as a regex. So
            // "En vivo-" must be followed by digits and an apostrophe, as in "En vivo-52'".
            if (time.getText().toString().matches(text + "\\d+'")) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page shows " + text);
    }

    /** The requests sent to DataService and not yet run. */
    static List<WORKER_TYPE> requestsSent() {
        final List<WORKER_TYPE> types = new ArrayList<>();
        // Each intent's worker-type extra is an ordinal into WORKER_TYPE. A missing extra gives
        // -1, and indexing with it throws ArrayIndexOutOfBoundsException.
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices()) {
            types.add(WORKER_TYPE.values()[intent.getIntExtra("com.foxykeep.datadroid.extras.workerType", -1)]);
        }
        return types;
    }

    static void settle() {
        AppHost.settle();
        // Lets a frame lay out what the answers changed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
