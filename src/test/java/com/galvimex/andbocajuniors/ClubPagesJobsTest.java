/*
 * Opens each club page the way a user does. fromDrawer builds a CreditsActivity, opens the
 * drawer's Club group and taps one child; open then builds the recorded activity and settles the
 * feed requests. Rows are read straight from adapters with getView(position, null, list), so every
 * row can be checked, not just the laid-out ones. next follows the intent a tap recorded into a
 * detail screen without settling. The counts and texts expected are those of the feed data.
 */
package com.galvimex.andbocajuniors;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galvimex.andbocajuniors.phone.CreditsActivity;
import com.galvimex.andbocajuniors.phone.club.BocaShopWebActivity;
import com.galvimex.andbocajuniors.phone.club.history.HistoryActivity;
import com.galvimex.andbocajuniors.phone.club.history.HistoryEventsDetailsActivity;
import com.galvimex.andbocajuniors.phone.club.squad.PlayerDetailsActivity;
import com.galvimex.andbocajuniors.phone.club.squad.SquadActivity;
import com.galvimex.andbocajuniors.phone.club.stadium.StadiumActivity;
import com.galvimex.andbocajuniors.phone.club.stadium.StadiumPhotoActivity;
import com.galvimex.andbocajuniors.phone.club.titles.TitlesActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

/** The club's pages, each reached from its entry in the drawer's Club group, against the feed stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ClubPagesJobsTest {

    /**
     * The history page is child 3 of the Club group. It lists seven events, and neighbouring rows
     * must differ in background color.
     */
    @Test
    public void historyListsEventsInAlternatingRowsAndOpensTheTappedOne() throws InterruptedException {
        final HistoryActivity screen = open(3, HistoryActivity.class);
        final ListView list = (ListView) content(screen).findViewById(R.id.list);
        assertEquals(7, list.getAdapter().getCount());
        final View first = list.getAdapter().getView(0, null, list), second = list.getAdapter().getView(1, null, list);
        assertEquals("La fundación", text(first, R.id.header));
        assertEquals("1905", text(first, R.id.text));
        assertNotEquals(((ColorDrawable) first.getBackground()).getColor(), ((ColorDrawable) second.getBackground()).getColor());
        // The image is taken from the laid-out first row. Each of up to 100 rounds moves the
        // looper clock on 250 ms and sleeps 50 ms so the loader's delayed result can arrive.
        final ImageView image = (ImageView) list.getChildAt(0).findViewById(R.id.image);
        for (int i = 0; i < 100 && image.getDrawable() == null; i++) {
            // The image loader hands its results over after a delay on its own looper's clock.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            Thread.sleep(50);
        }
        assertNotNull(image.getDrawable());

        // Taps position 2. The details pager holds all seven events, opens on the tapped one and
        // moves to the event at index 3.
        list.performItemClick(null, 2, 2);
        final ViewPager pager = pager(next(screen, HistoryEventsDetailsActivity.class));
        assertEquals(7, pager.getAdapter().getCount());
        assertEquals("El estadio", text(page(pager), R.id.name));
        pager.setCurrentItem(3);
        assertEquals("Campeón de América", text(page(pager), R.id.name));
    }

    @Test
    public void squadGroupsPlayersByPositionAndOpensTheTappedOne() {
        final SquadActivity screen = open(0, SquadActivity.class);
        final ListView list = (ListView) content(screen).findViewById(R.id.list);
        // There is one header row, so the adapter's 16 items are the header plus 15 players, and
        // the players pager has 15 pages.
        assertEquals(1, list.getHeaderViewsCount());
        assertEquals(16, list.getAdapter().getCount());
        final List<String> blocks = new ArrayList<>();
        // Starts at 1 to skip the header. Each position label must form a single unbroken run, so
        // a label that comes back after a different one fails, and there must be 4 runs.
        for (int i = 1; i < list.getAdapter().getCount(); i++) {
            final String position = text(list.getAdapter().getView(i, null, list), R.id.position);
            if (blocks.isEmpty() || !blocks.get(blocks.size() - 1).equals(position)) {
                assertFalse(position + " in two blocks", blocks.contains(position));
                blocks.add(position);
            }
        }
        assertEquals(4, blocks.size());

        // Adapter position 5 is player index 4 once the header is counted. The pager must open on
        // that player, and setCurrentItem(5) must show the player at adapter position 6.
        final String tapped = text(list.getAdapter().getView(5, null, list), R.id.name);
        final String after = text(list.getAdapter().getView(6, null, list), R.id.name);
        list.performItemClick(null, 5, 0);
        final ViewPager pager = pager(next(screen, PlayerDetailsActivity.class));
        assertEquals(15, pager.getAdapter().getCount());
        assertEquals(tapped, text(page(pager), R.id.playerName));
        pager.setCurrentItem(5);
        assertEquals(after, text(page(pager), R.id.playerName));
    }

    @Test
    public void stadiumShowsEntriesOpensMapAndZoomablePhoto() {
        final StadiumActivity screen = open(1, StadiumActivity.class);
        final View info = screen.getSupportFragmentManager().findFragmentById(R.id.fragmentStadium).getView();
        assertEquals("Estadio de La Ribera", text(info, R.id.name));
        assertEquals("Ficha técnica", text(info, R.id.headerTitle));

        // The location item must start one VIEW intent with the maps query for the stadium's
        // coordinates, and nothing else.
        assertTrue(shadowOf(screen).clickMenuItem(R.id.location));
        final Intent map = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        assertEquals("http://maps.google.com/maps?q=-34.65,-58.35", map.getDataString());
        assertNull(shadowOf(screen).getNextStartedActivity());

        // The second image opens a photo screen with a zoomable view; its done button finishes
        // that screen.
        info.findViewById(R.id.imageSecond).performClick();
        final Activity photo = next(screen, StadiumPhotoActivity.class);
        assertTrue(photo.findViewById(R.id.image) instanceof ImageViewTouch);
        photo.findViewById(R.id.done).performClick();
        assertTrue(photo.isFinishing());

        // Its entries come back while the screen is stopped, or being turned: shown all the same.
        final ActivityController<StadiumActivity> stopped = Robolectric.buildActivity(StadiumActivity.class, screen.getIntent()).setup().pause().stop();
        // The screen was paused and stopped before settling, so its results come back while it is
        // stopped. After it restarts, the stadium fragment must be there, and the same must hold
        // for a screen recreated before settling.
        AppHost.settle();
        stopped.restart().start().resume();
        assertNotNull(stopped.get().getSupportFragmentManager().findFragmentById(R.id.fragmentStadium));
        final ActivityController<StadiumActivity> turned = Robolectric.buildActivity(StadiumActivity.class, screen.getIntent()).setup().recreate();
        AppHost.settle();
        assertNotNull(turned.get().getSupportFragmentManager().findFragmentById(R.id.fragmentStadium));
    }

    @Test
    public void trophiesListsTitlesByCategoryWithDates() {
        final TitlesActivity screen = open(2, TitlesActivity.class);
        final ListView list = (ListView) screen.findViewById(R.id.list);
        assertEquals(1, list.getHeaderViewsCount());
        // One header, two category rows and four titles. The categories sit at positions 1 and 4,
        // so the titles at 2 and 3 belong to the first category.
        assertEquals(1 + 2 + 4, list.getAdapter().getCount());
        assertEquals("Internacionales", text(list.getAdapter().getView(1, null, list), R.id.header));
        final View title = list.getAdapter().getView(2, null, list);
        assertEquals("Copa Libertadores", text(title, R.id.header));
        assertEquals("(1978, 1995)", text(title, R.id.dates));
        assertEquals("Nacionales", text(list.getAdapter().getView(4, null, list), R.id.header));
    }

    @Test
    public void shopOpensItsUrlInTheDrawerShell() {
        // Child 5 is the shop. It must keep the drawer layout and load the URL from the
        // boca_shop_url string.
        final BocaShopWebActivity screen = open(5, BocaShopWebActivity.class);
        assertNotNull(screen.findViewById(R.id.drawer_layout));
        final WebView web = (WebView) screen.findViewById(R.id.webView);
        assertEquals(screen.getString(R.string.boca_shop_url), shadowOf(web).getLastLoadedUrl());
    }

    /** Taps the Club group, then its entry at childPosition, in the drawer of another screen; returns the started intent. */
    static Intent fromDrawer(int childPosition) {
        // The feed server is started before any screen makes a request.
        AppHost.feeds();
        final FragmentActivity from = Robolectric.buildActivity(CreditsActivity.class).setup().get();
        final ExpandableListView menu = (ExpandableListView) from.getSupportFragmentManager().findFragmentById(R.id.drawer_menu).getView();
        // Flat position 5 is the Club group, and the click opens it. Its children then follow it,
        // so child n sits at flat position 6 + n.
        menu.performItemClick(null, 5, 5);
        menu.performItemClick(null, 6 + childPosition, childPosition);
        return shadowOf(from).getNextStartedActivity();
    }

    private static <T extends Activity> T open(int childPosition, Class<T> type) {
        final Intent intent = fromDrawer(childPosition);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Asserts the drawer started the expected screen, then builds it from the intent and
        // settles until its content has loaded.
        final T screen = Robolectric.buildActivity(type, intent).setup().get();
        AppHost.settle();
        return screen;
    }

    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // Unlike open(), this does not settle; the detail screens checked here are filled without
        // waiting for feed requests.
        final Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static View content(FragmentActivity screen) {
        return screen.getSupportFragmentManager().findFragmentById(R.id.container).getView();
    }

    private static ViewPager pager(Activity details) {
        return (ViewPager) details.findViewById(R.id.pager);
    }

    private static View page(ViewPager pager) {
        // instantiateItem hands back the fragment the pager already made for the current page, so
        // its view is the one on screen.
        return ((Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem())).getView();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
