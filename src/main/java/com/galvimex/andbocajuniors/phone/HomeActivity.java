/*
 * Home screen that shows an interstitial ad and registers match alerts. onCreate starts push
 * registration and passes the launch intent to onNewIntent. onNewIntent creates and loads a new
 * interstitial each time; the ad is shown once loaded, and its listener is detached on failure or
 * close. When registration reports back in onRegistered and the alerts preference is still false,
 * a calendar request is sent. Its GET_CALENDAR result fills mMatches, is reduced to the ids of
 * upcoming matches, and leads to a team alert request plus a batch match alert request. Only the
 * batch step sets the preference to true.
 */
package com.galvimex.andbocajuniors.phone;

import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.galvimex.andbocajuniors.R;
import com.galvimex.andbocajuniors.abstracts.NetcoDataWithDrawerActivity;
import com.galvimex.andbocajuniors.data.DataService;
import com.galvimex.andbocajuniors.helpers.Language;
import com.galvimex.andbocajuniors.helpers.PrefsHelper;
import com.galvimex.andbocajuniors.menu.MenuHelper;
import com.galvimex.andpush.GCMUtil;
import com.galvimex.andpush.OnRegisteredListener;
import com.galvimex.andpush.data.RequestManagerHelper;
import com.galvimex.gsm.bo.Match;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class HomeActivity extends NetcoDataWithDrawerActivity implements OnRegisteredListener {

    /**
     * Replaced by a new instance on every onNewIntent call.
     */
    private PublisherInterstitialAd mInterstitialAd;

    /**
     * A set, so a match id that appears twice in the calendar is registered once.
     */
    private Set<Long> mMatchIds = new HashSet<>();

    /**
     * Result bundle of the most recent calendar request. It stays null until GET_CALENDAR
     * succeeds.
     */
    private Bundle mMatches;

    /**
     * The three alert options are passed unchanged to both the team and match registration
     * requests. Nothing in this class changes them from true.
     */
    private boolean mTeamLineups = true;
    private boolean mTeamEvents = true;
    private boolean mTeamGoals = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getSupportActionBar().setTitle("");

        // The activity implements OnRegisteredListener, and registration reports back through
        // onRegistered below.
        GCMUtil.onCreateHomeActivity(this, getString(R.string.gcm_sender_id), this, getString(R.string.nsapi_secret));

        // Sends the launch intent through the same path as later intents, so the first start also
        // loads an interstitial.
        onNewIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        mInterstitialAd = new PublisherInterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.ad_interstitial));
        mInterstitialAd.setAdListener(new InterstitialAdListener());
        mInterstitialAd.loadAd(new PublisherAdRequest.Builder().build());
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_home;
    }

    private void registerAlertsForMatches() {
        // The team_id resource must hold a decimal number, because Long.parseLong throws
        // NumberFormatException otherwise.
        final long teamId = Long.parseLong(getString(R.string.team_id));
        loadRequest(DataService.WORKER_TYPE.REGISTER_TEAM_ALERT,
                RequestManagerHelper.getRegisterTeamAlertBundle(teamId, 0, mTeamGoals, mTeamEvents, mTeamLineups, getString(R.string.gcm_sender_id)));

        // Runs after the team alert request has been queued.
        updateMatchAlerts();
    }

    private void updateMatchAlerts() {
        // With no upcoming matches, nothing is sent and the alerts preference stays false.
        // onRegistered then fetches the calendar again on the next registration.
        if (!mMatchIds.isEmpty()) {

            // Unboxes the set into a primitive array, in HashSet iteration order.
            long[] ids = new long[mMatchIds.size()];
            int i = 0;
            for (Long id : mMatchIds) {
                ids[i++] = id;
            }

            // Request to register list of matches
            loadRequest(DataService.WORKER_TYPE.REGISTER_BATCH_MATCH_ALERT,
                    RequestManagerHelper.getRegisterAllMatchBundle(ids, mTeamGoals, mTeamEvents, mTeamLineups, false));
            // Once this is true, onRegistered no longer requests the calendar.
            PrefsHelper.setAlertsStatus(this, true);
        }
    }

    private void collectMatchIds() {
        // Cleared first so that ids from an earlier calendar result do not carry over.
        mMatchIds.clear();

        if (mMatches != null) {
            List<Match> matches = mMatches.getParcelableArrayList("calendar_matches");

            if (matches != null) {
                for (Match match : matches) {
                    // Keeps only matches that are neither finished nor live. A finished match and
                    // a live match are both skipped; only those still to be played are kept.
                    if (!match.isFinished()) {
                        if (!match.isLive()) {
                            mMatchIds.add(match.id);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onRequestFinishedSuccess(DataService.WORKER_TYPE workerType, Bundle payload) {
        // Only the calendar result is handled here. Results of the alert registration requests
        // reach this method but take no branch.
        switch (workerType) {
            case GET_CALENDAR:
                mMatches = payload.getBundle("result");
                collectMatchIds();
                registerAlertsForMatches();
                break;
        }
    }

    @Override
    public int getMenuId() {
        return MenuHelper.ID_MENU_HOME;
    }

    @Override
    public void onRegistered(String regId, boolean wasAlreadyRegistered) {
        // Skips the calendar fetch once updateMatchAlerts has stored a true status.
        if (!PrefsHelper.getAlertsStatus(this)) {
            long appId = Long.parseLong(getString(R.string.application_id));
            long teamId = Long.parseLong(getString(R.string.team_id));
            // Asks for the team's calendar in Spanish, newest first, using the application and
            // team ids from resources.
            Bundle request = com.galvimex.gsm.RequestManagerHelper.getCalendarByMonthWorker(appId, teamId, Language.ESPANIOL,
                    com.galvimex.gsm.RequestManagerHelper.ORDER.DESCENDING);

            loadRequest(DataService.WORKER_TYPE.GET_CALENDAR, request);
        }
    }

    private class InterstitialAdListener extends AdListener {
        @Override
        public void onAdLoaded() {
            // Shows the ad as soon as it has loaded.
            open();
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            close();
        }

        @Override
        public void onAdOpened() {}

        @Override
        public void onAdClosed() {
            close();
        }

        @Override
        public void onAdLeftApplication() {}
    }

    private void close() {
        // Only detaches the listener. The ad object itself stays in mInterstitialAd until the next
        // onNewIntent replaces it.
        mInterstitialAd.setAdListener(null);
    }

    private void open() {
        // Guards against a listener callback arriving before any ad object has been assigned.
        if (mInterstitialAd != null) {
            mInterstitialAd.show();
        }
    }

}
