/*
 * Follows a news story from the home list into the detail pager. The tap intent is reused to build
 * detail activities, a synthetic swipe moves to the next story, and the Aa toolbar action is
 * cycled to check the text zoom steps and that the last choice carries over to a new activity.
 * Sharing is checked through the chooser intent, and a second share is abandoned by destroying its
 * activity. Helpers treat the shown page as the fragment whose menu is visible.
 */
package com.galvimex.andbocajuniors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.galvimex.andbocajuniors.bo.Feed;
import com.galvimex.andbocajuniors.helpers.IntentActionHelper;
import com.galvimex.andbocajuniors.phone.HomeActivity;
import com.galvimex.andbocajuniors.phone.NewsDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class NewsDetailJobTest {

    @Test
    public void tappedStoryOpensAmongItsNeighboursWithKeptTextSizeAndShares() throws Exception {
        AppHost.feeds();
        final HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
                IntentActionHelper.getHomeActionIntent(RuntimeEnvironment.getApplication())).setup().get();
        // Waits for the home list to load before any row is tapped.
        HomeJobsTest.settle();
        final ListView list = (ListView) home.findViewById(R.id.list);
        // Row 1 is tapped so the story has neighbours on both sides, and the detail screen must
        // open on that same story.
        list.performItemClick(list.getChildAt(1), 1, 1);
        final Intent tapped = shadowOf(home).getNextStartedActivity();

        NewsDetailActivity detail = Robolectric.buildActivity(NewsDetailActivity.class, tapped).setup().get();
        assertEquals(((Feed) list.getItemAtPosition(1)).title, shownPage(detail).title);
        swipeLeft((ViewPager) detail.findViewById(R.id.pager));
        assertEquals(((Feed) list.getItemAtPosition(2)).title, shownPage(detail).title);

        // Each Aa click steps the zoom through 100, 112 and 125, then wraps to 100. A fourth click
        // leaves 112, which a freshly built activity must show, so the setting outlives the
        // activity.
        assertEquals(100, textZoom(detail));
        clickAction(detail, "Aa");
        assertEquals(112, textZoom(detail));
        clickAction(detail, "Aa");
        assertEquals(125, textZoom(detail));
        clickAction(detail, "Aa");
        assertEquals(100, textZoom(detail));
        clickAction(detail, "Aa");
        detail = Robolectric.buildActivity(NewsDetailActivity.class, tapped).setup().get();
        assertEquals(112, textZoom(detail));

        // One app on the device takes shared text.
        MediaJobsTest.installApp(detail, "com.example.mail", Intent.ACTION_SEND, "text/plain", null);
        final Feed shown = shownPage(detail);
        clickAction(detail, "Compartir");
        Intent chooser = null;
        // The chooser appears after work off the main thread, so the loop idles and polls every 10
        // ms for up to 5 seconds. If it never appears, chooser stays null and the next line fails.
        for (long end = System.currentTimeMillis() + 5000; chooser == null && System.currentTimeMillis() < end; SystemClock.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
            chooser = shadowOf(detail).getNextStartedActivity();
        }
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Compartir noticia", chooser.getStringExtra(Intent.EXTRA_TITLE));
        final Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.example.mail", send.getPackage());
        // The shared text must begin with the title, a blank line and the story URL; anything
        // after that is not checked.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith(shown.title + "\n\n" + shown.news_url));

        // Shared again, then left before the chooser is ready: nothing is started.
        final ActivityController<NewsDetailActivity> left = Robolectric.buildActivity(NewsDetailActivity.class, tapped).setup();
        // Here the click is done by hand, without clickAction's trailing idle, so the posted
        // result has not run yet when the activity is destroyed.
        shadowOf(Looper.getMainLooper()).idle();
        final ArrayList<View> share = new ArrayList<>();
        left.get().findViewById(R.id.toolbar).findViewsWithText(share, "Compartir", View.FIND_VIEWS_WITH_TEXT);
        share.get(0).performClick();
        Thread.sleep(1000); // the share targets are looked up meanwhile, off the main thread
        left.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(left.get()).getNextStartedActivity());
    }

    /** The story of the page on screen: the one whose menu the toolbar shows. */
    private static Feed shownPage(FragmentActivity activity) {
        return shownFragment(activity).getArguments().getParcelable("item");
    }

    private static int textZoom(FragmentActivity activity) {
        final View page = shownFragment(activity).getView();
        // Also checks that the fragment's view shows the same title, so the zoom is read from the
        // right page.
        assertEquals(shownPage(activity).title, ((TextView) page.findViewById(R.id.title)).getText());
        return ((WebView) page.findViewById(R.id.text)).getSettings().getTextZoom();
    }

    private static Fragment shownFragment(FragmentActivity activity) {
        // Returns the first fragment whose menu is visible, since the pager also keeps
        // neighbouring fragments; the test fails if there is none.
        for (Fragment page : activity.getSupportFragmentManager().getFragments()) {
            if (page.isMenuVisible()) {
                return page;
            }
        }
        throw new AssertionError("no page shown");
    }

    private static void clickAction(Activity activity, String text) {
        // Idles before the lookup so the toolbar's menu items exist as views, and again after the
        // click so its handlers run.
        shadowOf(Looper.getMainLooper()).idle();
        final ArrayList<View> found = new ArrayList<>();
        activity.findViewById(R.id.toolbar).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void swipeLeft(ViewPager pager) {
        // A down at x 300, moves every 40 px down to x 20, and an up at x 20 make a 280 px
        // leftward drag over 80 ms. Event times come from (300 - x) / 4, so for example x 260
        // falls at 10 ms.
        final long t = SystemClock.uptimeMillis();
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 100, 0));
        for (int x = 260; x >= 20; x -= 40) {
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + (300 - x) / 4, MotionEvent.ACTION_MOVE, x, 100, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, 20, 100, 0));
        // Robolectric draws no frames: play the frames that scroll the pager to its page.
        for (int frame = 0; frame < 60; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            // computeScroll advances the pager's scroller after each 16 ms step, and 60 steps
            // cover about one second.
            pager.computeScroll();
        }
    }
}
