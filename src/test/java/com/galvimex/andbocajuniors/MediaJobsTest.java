/*
 * Drives the photo and video screens end to end under Robolectric. Each test reaches its screen
 * through open(), which taps a drawer entry on another screen and builds the target activity from
 * the intent that tap started, then lets queued work finish with AppHost.settle. Paging is checked
 * by scrolling past the end and counting adapter items, and refreshes go through pull(), which
 * calls the SwipeRefreshLayout listener directly. Work off the main thread, such as image loads
 * and share lookups, is polled with waitFor, which also idles the main looper. installApp
 * registers a receiving activity in the shadow package manager, and the news detail test calls it
 * as well.
 */
package com.galvimex.andbocajuniors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;

import com.galvimex.andbocajuniors.adapters.ArrayListAdapter;
import com.galvimex.andbocajuniors.bo.PhotoFeed;
import com.galvimex.andbocajuniors.bo.VideoFeed;
import com.galvimex.andbocajuniors.menu.item.BaseDrawerMenuItem;
import com.galvimex.andbocajuniors.phone.CreditsActivity;
import com.galvimex.andbocajuniors.phone.PhotoDetailsActivity;
import com.galvimex.andbocajuniors.phone.PhotosActivity;
import com.galvimex.andbocajuniors.phone.ShareActivity;
import com.galvimex.andbocajuniors.phone.VideosActivity;
import com.squareup.picasso.Picasso;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class MediaJobsTest {

    @Test
    public void photosPageRefreshOpenSwipeAndShare() throws Exception {
        // Opens the photos screen through drawer entry 701; its first page is expected to hold 30
        // items.
        final PhotosActivity photos = open(PhotosActivity.class, 701);
        final RecyclerView grid = (RecyclerView) photos.findViewById(R.id.recycler_view);
        assertEquals(30, grid.getAdapter().getItemCount());
        // Scrolling far past the end triggers the next page load, and settle lets it arrive,
        // taking the count from 30 to 60.
        grid.scrollBy(0, 10000);
        AppHost.settle();
        assertEquals(60, grid.getAdapter().getItemCount());
        // The refresh is invoked directly, and the assertion expects the paged count of 60 to
        // remain afterwards rather than drop back to one page.
        pull(photos.findViewById(R.id.refresh_layout));
        AppHost.settle();
        assertEquals(60, grid.getAdapter().getItemCount());

        // Back at the top, idling the main looper lays the rows out again so that the view holder
        // at position 3 exists before its image is clicked.
        grid.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        grid.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.image).performClick();
        // The click starts the details screen, and its intent carries the whole list under
        // extra_items. That intent is used to build the details activity here.
        final Intent opened = shadowOf(photos).getNextStartedActivity();
        final List<PhotoFeed> items = opened.getParcelableArrayListExtra("extra_items");
        final PhotoDetailsActivity details = Robolectric.buildActivity(PhotoDetailsActivity.class, opened).setup().get();
        final ViewPager pager = (ViewPager) details.findViewById(R.id.pager);
        // The pager has to open on the tapped photo, so the page shown is item 3 of the list.
        assertEquals(items.get(3), photoOnPage(pager));
        pager.setCurrentItem(4);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(items.get(4), photoOnPage(pager));

        // The current page's fragment view is the ImageView itself. waitFor polls, for up to 10
        // seconds, until the image loader has set a drawable on it.
        final ImageView image = (ImageView) page(pager).getView();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return image.getDrawable() != null;
            }
        });
        // With this package registered for text/plain sends, the share is expected to address it
        // by package name.
        installApp(details, "com.example.messages", Intent.ACTION_SEND, "text/plain", null);
        shadowOf(details).clickMenuItem(R.id.shareButton);
        // The share starts its activity only after work off the main thread, so the test polls for
        // it instead of checking at once.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(details).peekNextStartedActivity() != null;
            }
        });
        // The started intent wraps the actual send intent under EXTRA_INTENT, as a chooser intent
        // does.
        final Intent share = shadowOf(details).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.example.messages", share.getPackage());
        assertEquals("https://play.google.com/store/apps/details?id=com.galvimex.andbocajuniors", share.getStringExtra(Intent.EXTRA_TEXT));
        final Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The attached image is a content URI under the app's own provider authority.
        assertEquals("com.galvimex.andbocajuniors.provider", stream.getAuthority());
        // The image the share wrote to the cache, read as the receiving app does (left open: the
        // JVM's module rules keep Robolectric from closing it).
        assertTrue(details.getContentResolver().openInputStream(stream).read() >= 0);
    }

    @Test
    public void photoLeftOrNotLoadingStopsItsWork() throws Exception {
        final PhotosActivity photos = open(PhotosActivity.class, 701);
        final RecyclerView grid = (RecyclerView) photos.findViewById(R.id.recycler_view);
        // No idle is needed before this click, because open() has already settled the screen, so
        // position 3 is laid out.
        grid.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.image).performClick();
        final Intent opened = shadowOf(photos).getNextStartedActivity();

        // Shared, then left before the chooser is ready: nothing is started.
        final ActivityController<PhotoDetailsActivity> left = Robolectric.buildActivity(PhotoDetailsActivity.class, opened).setup();
        installApp(left.get(), "com.example.messages", Intent.ACTION_SEND, "text/plain", null);
        shadowOf(left.get()).clickMenuItem(R.id.shareButton);
        Thread.sleep(1000); // the share targets are looked up meanwhile, off the main thread
        // Tearing the activity down before the lookup posts its result must leave nothing started
        // once the looper drains.
        left.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(left.get()).getNextStartedActivity());

        // Photos that cannot load, with no network, are asked for once more, then no longer.
        final Picasso picasso = Picasso.with(photos);
        // Picasso's cache-miss counter serves as a count of image requests, and this baseline
        // means the later checks only count misses made by this screen.
        final long before = picasso.getSnapshot().cacheMisses;
        // offline() returns the proxy port that was set before it, and the finally block restores
        // that value.
        final String port = HomeJobsTest.offline();
        try {
            Robolectric.buildActivity(PhotoDetailsActivity.class, opened.putExtra("extra_position", 20)).setup();
            waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    // The wait ends once six or more misses have been counted since the baseline,
                    // within waitFor's 10 second limit.
                    return picasso.getSnapshot().cacheMisses - before >= 6;
                }
            });
            // Ten rounds of 200 ms real time, each followed by one second of looper time, give any
            // delayed retry the chance to run. The miss count must not move during them.
            final long misses = picasso.getSnapshot().cacheMisses;
            for (int i = 0; i < 10; i++) {
                Thread.sleep(200);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            }
            assertEquals(misses, picasso.getSnapshot().cacheMisses);
        } finally {
            System.setProperty("http.proxyPort", port);
        }
    }

    @Test
    public void photosPagingGoesOnAfterAFailedRefreshAndPastAnOverlappingPage() throws Exception {
        // The app talks to this test's stand-in, the one the photo is uploaded to below.
        final String feedsPort = String.valueOf(AppHost.feeds().port());
        // The current proxy port is saved and replaced by the feeds server's port, so the app
        // reads from the server that the upload below goes to. The finally block restores the
        // saved port.
        final String proxyPort = System.getProperty("http.proxyPort");
        System.setProperty("http.proxyPort", feedsPort);
        try {
            final PhotosActivity photos = open(PhotosActivity.class, 701);
            final RecyclerView grid = (RecyclerView) photos.findViewById(R.id.recycler_view);
            // A refresh that meets a network failure for a moment, then one that goes through.
            HomeJobsTest.offline();
            pull(photos.findViewById(R.id.refresh_layout));
            AppHost.settle();
            System.setProperty("http.proxyPort", feedsPort);
            pull(photos.findViewById(R.id.refresh_layout));
            AppHost.settle();
            // A successful refresh leaves exactly one page of 30.
            assertEquals(30, grid.getAdapter().getItemCount());

            // A photo uploaded meanwhile pushes the last one shown onto page 2, which then adds 29.
            AppHost.feeds().publishPhoto("Llegada al estadio");
            grid.scrollBy(0, 10000);
            AppHost.settle();
            assertEquals(59, grid.getAdapter().getItemCount());
            grid.scrollBy(0, 10000);
            AppHost.settle();
            // One more scroll must still load items, which shows the overlap did not stop paging.
            assertTrue(grid.getAdapter().getItemCount() > 59);
        } finally {
            System.setProperty("http.proxyPort", proxyPort);
        }
    }

    @Test
    public void videosPageRefreshAndPlay() throws Exception {
        final VideosActivity videos = open(VideosActivity.class, 702);
        final ListView list = (ListView) videos.findViewById(R.id.list);
        final ArrayListAdapter<?> adapter = (ArrayListAdapter<?>) list.getAdapter();
        assertEquals(30, adapter.getData().size());
        // Selecting the last row triggers the next page. The looper idle runs the list's scroll
        // handling before settle waits for the load.
        list.setSelection(list.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        AppHost.settle();
        assertTrue(adapter.getData().size() > 30);
        list.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        // Unlike the photos grid, this list is expected to go back to a single page of 30 after a
        // refresh.
        pull(videos.findViewById(R.id.refresh_layout));
        AppHost.settle();
        assertEquals(30, adapter.getData().size());

        // No program plays YouTube links yet: the stand-in's recovery dialog.
        list.performItemClick(list.getChildAt(2), 2, 2);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(null, shadowOf(videos).getNextStartedActivity());
        // Once an https viewer is registered, the same click starts ACTION_VIEW, and its v query
        // parameter must match the one in item 2's link.
        installApp(videos, "com.example.player", Intent.ACTION_VIEW, null, "https");
        list.performItemClick(list.getChildAt(2), 2, 2);
        final Intent play = shadowOf(videos).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals(Uri.parse(((VideoFeed) adapter.getItem(2)).v_lnk).getQueryParameter("v"), play.getData().getQueryParameter("v"));
    }

    private static Fragment page(ViewPager pager) {
        // Asks the pager's adapter for the fragment at the current position; the cast requires the
        // adapter to hand out support fragments.
        return (Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
    }

    private static PhotoFeed photoOnPage(ViewPager pager) {
        // The photo shown is read from that fragment's arguments under the key "feed".
        return page(pager).getArguments().getParcelable("feed");
    }

    /** Installs, as on a device, an app whose activity takes action on the given type or scheme. */
    static void installApp(Activity screen, String pkg, String action, String type, String scheme) throws Exception {
        // The activity name is the package plus ".Main". addActivityIfNotPresent lets a package be
        // installed twice in one test without duplicating it.
        final ComponentName component = new ComponentName(pkg, pkg + ".Main");
        final IntentFilter filter = new IntentFilter(action);
        // CATEGORY_DEFAULT is added because implicit activity starts only match filters that
        // declare it.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // A null type or scheme leaves that part of the filter unset, and callers pass one or the
        // other.
        if (type != null) {
            filter.addDataType(type);
        }
        if (scheme != null) {
            filter.addDataScheme(scheme);
        }
        shadowOf(screen.getPackageManager()).addActivityIfNotPresent(component);
        shadowOf(screen.getPackageManager()).addIntentFilterForActivity(component, filter);
    }

    /** Taps the drawer entry menuId on another screen and opens the screen it starts. */
    static <T extends Activity> T open(Class<T> type, int menuId) {
        AppHost.feeds();
        // The drawer is used on a different screen from the target, so the tap has to start a new
        // activity. The credits screen is used, or the share screen when credits is itself the
        // target.
        final Class<? extends Activity> start = type == CreditsActivity.class ? ShareActivity.class : CreditsActivity.class;
        final Activity from = Robolectric.buildActivity(start).setup().get();
        final ExpandableListView menu = findMenu(from.findViewById(R.id.drawer_layout));
        final ExpandableListAdapter entries = menu.getExpandableListAdapter();
        // Every group and child is scanned. A matching group is clicked as a group row, and a
        // matching child only after its group is expanded, since a child has a flat position only
        // while its group is expanded.
        for (int g = 0; g < entries.getGroupCount(); g++) {
            if (((BaseDrawerMenuItem) entries.getGroup(g)).id == menuId) {
                menu.performItemClick(null, menu.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(g)), g);
            }
            for (int c = 0; c < entries.getChildrenCount(g); c++) {
                if (((BaseDrawerMenuItem) entries.getChild(g, c)).id == menuId) {
                    menu.expandGroup(g);
                    menu.performItemClick(null, menu.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c)), c);
                }
            }
        }
        // The started intent must name the requested class. The screen is then built from that
        // intent and settled before it is returned.
        final Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        final T screen = Robolectric.buildActivity(type, intent).setup().get();
        AppHost.settle();
        return screen;
    }

    private static ExpandableListView findMenu(View view) {
        // Searches depth first and returns the first ExpandableListView found under view, or null.
        // For a view that is not a ViewGroup the loop condition fails at once.
        if (view instanceof ExpandableListView) {
            return (ExpandableListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            final ExpandableListView menu = findMenu(((ViewGroup) view).getChildAt(i));
            if (menu != null) {
                return menu;
            }
        }
        return null;
    }

    /** A pull ends in the layout's refresh listener; off a screen its animation never ends, so the test calls it. */
    static void pull(View layout) throws Exception {
        // Reads the private mListener field by reflection, so this depends on the support
        // library's field name.
        final Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    /** Lets background work (images, the Twitter stand-in) post its results, until done. */
    static void waitFor(Callable<Boolean> done) throws Exception {
        // Each pass sleeps 10 ms of real time for background threads and advances the main looper
        // 50 ms so their posts run. The condition is checked before the first wait, and the
        // assertion fails once 10 seconds of wall time have passed.
        final long end = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** The parameters of the request the screen has just sent, or null. */
    static Bundle sentRequest(Activity screen) {
        // peek leaves the service intent queued, so a later getNextStartedService still returns
        // it. The parameters are read under the request library's extras key.
        final Intent request = shadowOf(screen.getApplication()).peekNextStartedService();
        return request == null ? null : request.getBundleExtra("com.foxykeep.datadroid.extras.params");
    }
}
