/*
 * Checks the home screen's no-connection popup across the activity lifecycle by switching the
 * shadow connectivity manager's active network between null and the original. The popup must sit
 * directly below the toolbar, remain a single popup across a restart, disappear on a resume once
 * online, and close when the activity is destroyed.
 */
package com.galvimex.andbocajuniors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galvimex.andbocajuniors.helpers.IntentActionHelper;
import com.galvimex.andbocajuniors.phone.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OfflinePopupJobTest {

    @Test
    public void offlineScreenShowsThePopupBelowItsToolbarUntilAResumeOnline() {
        AppHost.feeds();
        final ConnectivityManager connectivity = (ConnectivityManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The original network info is saved so the test can restore it to come back online.
        final NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);

        final ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class,
                IntentActionHelper.getHomeActionIntent(RuntimeEnvironment.getApplication())).setup();
        HomeJobsTest.settle();
        final PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertEquals(controller.get().getString(R.string.connection_lost_message), ((TextView) popup.getContentView()).getText());
        final WindowManager.LayoutParams place = (WindowManager.LayoutParams) popup.getContentView().getRootView().getLayoutParams();
        // The popup window's y offset must equal the toolbar height, which places it right below
        // the toolbar.
        assertEquals(controller.get().findViewById(R.id.toolbar).getHeight(), place.y);

        // Still offline after a visit to another screen, then back online.
        controller.pause().stop().restart().start().resume();
        HomeJobsTest.settle();
        // Counting the popups, rather than checking only the latest one, makes sure the restart
        // did not add a second popup.
        assertEquals(1, popupsShown(controller.get()).size());
        shadowOf(connectivity).setActiveNetworkInfo(online);
        controller.pause().resume();
        HomeJobsTest.settle();
        assertEquals(0, popupsShown(controller.get()).size());

        // Offline again, the screen closed with its popup shown takes the popup away with it.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        controller.pause().resume();
        HomeJobsTest.settle();
        final PopupWindow last = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(last.isShowing());
        controller.pause().stop().destroy();
        // Destroying the activity must also dismiss the popup that was shown with it.
        assertFalse(last.isShowing());
    }

    /** The offline popups on screen. */
    private static List<View> popupsShown(HomeActivity activity) {
        final List<View> shown = new ArrayList<>();
        // Filters the activity's windows: a popup has a TextView with id text and no drawer
        // layout, which leaves out the activity's own window.
        for (View window : ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews()) {
            if (window.findViewById(R.id.text) instanceof TextView && window.findViewById(R.id.drawer_layout) == null) {
                shown.add(window);
            }
        }
        return shown;
    }
}
