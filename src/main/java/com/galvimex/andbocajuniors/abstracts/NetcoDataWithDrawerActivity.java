/*
 * Base screen for activities with a left navigation drawer: it wraps each subclass layout in a
 * shared container, installs an optional toolbar as the action bar, and links the drawer to an
 * ActionBarDrawerToggle. In onCreate, setContentView must run before the lookups, because the
 * toolbar and drawer are found only after the base container and the subclass layout have been
 * inflated together. Drawer menu taps arrive through onMenuClick, which turns a menu id into a
 * launch intent and starts it. Back and onStop close the drawer through closeDrawer, and the home
 * button toggles it through the static helper.
 */
package com.galvimex.andbocajuniors.abstracts;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.galvimex.andbocajuniors.R;
import com.galvimex.andbocajuniors.helpers.IntentActionHelper;
import com.galvimex.andbocajuniors.menu.DrawerMenuFragment;
import com.galvimex.andbocajuniors.menu.MenuHelper;
import com.galvimex.andbocajuniors.phone.CreditsActivity;
import com.galvimex.andbocajuniors.phone.FacebookWebActivity;
import com.galvimex.andbocajuniors.phone.InstagramActivity;
import com.galvimex.andbocajuniors.phone.PhotosActivity;
import com.galvimex.andbocajuniors.phone.ShareActivity;
import com.galvimex.andbocajuniors.phone.TwitterActivity;
import com.galvimex.andbocajuniors.phone.VideosActivity;
import com.galvimex.andbocajuniors.phone.club.BocaShopWebActivity;
import com.galvimex.andbocajuniors.phone.club.history.HistoryActivity;
import com.galvimex.andbocajuniors.phone.club.hymn.HymnActivity;
import com.galvimex.andbocajuniors.phone.club.squad.SquadActivity;
import com.galvimex.andbocajuniors.phone.club.stadium.StadiumActivity;
import com.galvimex.andbocajuniors.phone.club.titles.TitlesActivity;

/**
 * Subclasses supply their content layout through getLayoutResId and the id of their own drawer
 * entry through getMenuId, which onMenuClick compares against so the current screen is not
 * launched again.
 */
public abstract class NetcoDataWithDrawerActivity extends NetcoDataActivity implements DrawerMenuFragment.MenuClickListener {

    private int mRibbonMenuId = 0;

    private DrawerLayout mDrawerLayout;
    protected Toolbar toolbar;
    private ActionBarDrawerToggle mDrawerToggle;

    private ViewGroup baseContainer;
    private int drawerWidth;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        drawerWidth = getResources().getDimensionPixelSize(R.dimen.sliding_behind_width);

        // Goes through the overridden setContentView below, so the subclass layout ends up inside
        // the base container instead of replacing it.
        setContentView(getLayoutResId());

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The toolbar is optional; when the layouts have none, the action bar setup is skipped and
        // only the drawer is wired.
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayShowTitleEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            toolbar.setNavigationIcon(R.drawable.ic_action_navigation_menu);

        }

        // Used here without a null check, so one of the two inflated layouts must contain
        // R.id.drawer_layout.
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // A transparent scrim leaves the content behind the open drawer undimmed.
        mDrawerLayout.setScrimColor(getResources().getColor(android.R.color.transparent));
        mDrawerToggle = new ActionBarDrawerToggle(this, /* host Activity */
                mDrawerLayout, 										/* DrawerLayout object */
                R.string.drawer_open, 								/* "open drawer" description */
                R.string.drawer_close 								/* "close drawer" description */
        ) {

            /**
             * Called when a drawer has settled in a completely open
             * state.
             */
            @Override
            public void onDrawerOpened(final View drawerView) {

            }

            /**
             * Called when a drawer has settled in a completely
             * closed state.
             */
            @Override
            public void onDrawerClosed(final View drawerView) {

            }

            @Override
            public void onDrawerSlide(final View drawerView, final float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);

            }
        };

        // Registering the toggle as the drawer listener feeds it slide events, and onDrawerSlide
        // passes them to the superclass so the indicator follows the drag.
        mDrawerLayout.setDrawerListener(mDrawerToggle);
    }

    /**
     * Whatever layout id it receives, each call first installs layout_base_container and then
     * inflates the given layout into baseContainer, so the shared frame always wraps the subclass
     * content.
     */
    @Override
    public void setContentView(final int resId) {
        super.setContentView(R.layout.layout_base_container);

        baseContainer = (ViewGroup) findViewById(R.id.baseContainer);

        // Inflated with the container as parent but not attached, so the root gets the container's
        // layout params; index 0 places it first among the container's children.
        final View view = LayoutInflater.from(this).inflate(resId, baseContainer, false);
        baseContainer.addView(view, 0);
    }

    public abstract int getMenuId();

    @Override
    protected void onPostCreate(final Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        mDrawerToggle.syncState();
    }


    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forwarded so the toggle can refresh its indicator for the new configuration.
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    /**
     * The static helper toggles the drawer for the home item but returns false, so this method
     * always continues to the superclass handler too.
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // The action bar home/up action should open or close the drawer.
        if (onOptionsItemSelected(mDrawerToggle, mDrawerLayout, item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Closing here means the activity is shown with its drawer shut when the user comes back
        // to it after a menu launch.
        closeDrawer();
    }

    @Override
    public boolean onMenuClick(final int menuId) {
        boolean response = false;
        Intent intent = null;

        if (menuId == getMenuId()) {
            closeDrawer();
            return false;
        }

        switch (menuId) {

            case MenuHelper.ID_MENU_HOME:
                intent = IntentActionHelper.getHomeActionIntent(this);
                break;

            case MenuHelper.ID_MENU_CALENDAR:
                intent = IntentActionHelper.getCalendarActionIntent(this);
                break;

            case MenuHelper.ID_MENU_STANDINGS:
                intent = IntentActionHelper.getStandingsActionIntent(this);
                break;

            case MenuHelper.ID_MENU_CREDITS:
                intent = CreditsActivity.getLaunchIntent(this);
                break;

            case MenuHelper.ID_MENU_SHARE:
                intent = ShareActivity.getLaunchIntent(this);
                break;

            case MenuHelper.MENU_SOCIAL_CATEGORY_FACEBOOK:
                intent = FacebookWebActivity.getLaunchIntent(this);
                break;

            case MenuHelper.MENU_SOCIAL_CATEGORY_TWITTER:
                intent = TwitterActivity.getLaunchIntent(this);
                break;

            case MenuHelper.MENU_SOCIAL_CATEGORY_INSTAGRAM:
                intent = InstagramActivity.getLaunchIntent(this);
                break;

            case MenuHelper.MENU_CLUB_CATEGORY_HISTORY:
                intent = HistoryActivity.getLaunchIntent(this);
                break;

            case MenuHelper.MENU_CLUB_CATEGORY_HYMN:
                intent = HymnActivity.getLaunchIntent(this);
                break;

            case MenuHelper.MENU_CLUB_CATEGORY_SQUAD:
                intent = SquadActivity.getLaunchIntent(this);
                break;

            case MenuHelper.MENU_CLUB_CATEGORY_STADIUM:
                intent = StadiumActivity.getLaunchIntent(this);
                break;

            case MenuHelper.MENU_CLUB_CATEGORY_TROPHIES:
                intent = TitlesActivity.getLaunchIntent(this);
                break;

            case MenuHelper.MENU_CLUB_CATEGORY_BOCASHOP:
                intent = BocaShopWebActivity.getLaunchIntent(this);
                break;

            case MenuHelper.MENU_MEDIA_PHOTOS:
                intent = PhotosActivity.getLaunchIntent(this);
                break;

            case MenuHelper.MENU_MEDIA_VIDEOS:
                intent = VideosActivity.getLaunchIntent(this);
                break;

            default:
                break;
        }

        if (intent != null) {
            closeDrawer();
            // With this flag the move to the chosen destination shows no transition animation.
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intent);
            response = true;
        }

        return response;
    }

    /**
     * Cierra si está abierto el menú lateral
     *
     * @return true si se cierra el menú, false en otro caso
     */
    protected boolean closeDrawer() {
        // Only the start-side drawer is checked, but closeDrawers closes every drawer in the
        // layout.
        if (mDrawerLayout != null && mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            mDrawerLayout.closeDrawers();
            return true;
        }
        return false;
    }

    /**
     * Callback invoked with items within action bar are selected.
     * If {@link ActionBarDrawerToggle#setDrawerIndicatorEnabled(boolean)} has been set to true
     * then the drawer is opened or closed on the home item.
     *
     * @param toggle
     * @param drawerLayout
     * @param item         {@link MenuItem} that has been represented
     * @return always false.
     */
    public static boolean onOptionsItemSelected(ActionBarDrawerToggle toggle, DrawerLayout drawerLayout, MenuItem item) {
        if (item != null && item.getItemId() == android.R.id.home && toggle.isDrawerIndicatorEnabled()) {
            // isDrawerVisible is true while the drawer is even partly shown, so a home tap during
            // a slide closes it.
            if (drawerLayout.isDrawerVisible(GravityCompat.START)) {
                drawerLayout.closeDrawer(GravityCompat.START);
            } else {
                drawerLayout.openDrawer(GravityCompat.START);
            }
        }
        return false;
    }

    public void setRibbonId(int ribbonId) {
        mRibbonMenuId = ribbonId;
    }

    @Override
    public void onBackPressed() {
        // Back first dismisses an open drawer; only when closeDrawer reports that nothing was
        // closed does the normal back behavior run.
        if (!closeDrawer()) {
            super.onBackPressed();
        }
    }

    /**
     * Layout for the screen's own content; onCreate inflates it inside the base container.
     */
    protected abstract int getLayoutResId();
}
