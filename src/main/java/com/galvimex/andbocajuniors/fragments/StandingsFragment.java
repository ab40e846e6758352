/*
 * Shows statistics for one selected competition as a pager of three pages: standings, top scorers
 * and cards. For the competition whose cid is 54, a fourth knockout page is inserted second. The
 * selection is read from CompetitionPrefs on every onStart and again whenever that preference
 * changes while started. GET_COMPETITIONS supplies the list used by the menu's chooser dialog, and
 * picks the first competition when none is stored. The adapter reports zero pages until a
 * competition is known, and rebuilds every page on each notifyDataSetChanged.
 */
package com.galvimex.andbocajuniors.fragments;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewSwitcher;

import com.galvimex.andbocajuniors.R;
import com.galvimex.andbocajuniors.abstracts.NetcoDataFragment;
import com.galvimex.andbocajuniors.bo.Competition;
import com.galvimex.andbocajuniors.data.DataService;
import com.galvimex.andbocajuniors.dialog.ChooseCompetitionDialog;
import com.galvimex.andbocajuniors.fragments.standings.CardsPage;
import com.galvimex.andbocajuniors.fragments.standings.KnockOutPage;
import com.galvimex.andbocajuniors.fragments.standings.StandingsPage;
import com.galvimex.andbocajuniors.fragments.standings.TopScorersPage;
import com.galvimex.andbocajuniors.helpers.CompetitionPrefs;
import com.viewpagerindicator.TitlePageIndicator;

import java.util.List;

public class StandingsFragment extends NetcoDataFragment {

    /**
     * cid that turns on the fourth, knockout page.
     */
    private static final int COPA_LIBERTADORES_ID = 54;

    /**
     * Null until GET_COMPETITIONS succeeds; the chooser dialog is offered only once this list is
     * non-empty.
     */
    private List<Competition> mCompetitions;
    /**
     * Null until preferences or the competition list supply one. While null, the adapter reports
     * zero pages, so getItem and getPageTitle are not reached.
     */
    private Competition mSelectedCompetition;

    private StandingsPagerAdapter mAdapter;
    private ViewPager mPager;
    private ViewSwitcher mSwitcher;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_standings, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mAdapter = new StandingsPagerAdapter(getChildFragmentManager());
        mSwitcher = (ViewSwitcher) view.findViewById(R.id.content_switcher);
        mPager = (ViewPager) findViewById(R.id.pager);
        // Keeps up to three pages on each side alive, so even the four-page layout stays fully in
        // memory while swiping.
        mPager.setOffscreenPageLimit(3);
        mPager.setAdapter(mAdapter);
        ((TitlePageIndicator) findViewById(R.id.pager_title_strip)).setViewPager(mPager);

    }

    @Override
    public void onStart() {
        super.onStart();
        // Preference changes made while stopped are not heard, but the selection is re-read on the
        // next line anyway.
        PreferenceManager.getDefaultSharedPreferences(getActivity()).registerOnSharedPreferenceChangeListener(mPreferenceChangeListener);
        mSelectedCompetition = CompetitionPrefs.getStandingsCompetition(getActivity());
        // The competition list is requested on every start.
        loadRequest(DataService.WORKER_TYPE.GET_COMPETITIONS, new Bundle());
        // Rebuilds the pages for the competition just read from preferences.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onStop() {
        super.onStop();
        PreferenceManager.getDefaultSharedPreferences(getActivity()).unregisterOnSharedPreferenceChangeListener(mPreferenceChangeListener);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.calendar_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The chooser is handled only when the superclass did not consume the item, and the
        // superclass's result is what gets returned.
        boolean result = super.onOptionsItemSelected(item);
        if (!result) {
            switch (item.getItemId()) {
                case R.id.competitionButtun:
                    // Before the competition list has loaded, the button does nothing.
                    if (mCompetitions != null && !mCompetitions.isEmpty()) {
                        final ChooseCompetitionDialog f = ChooseCompetitionDialog.newInstance(mCompetitions, false);
                        // The dialog is tagged with CalendarFragment's simple name.
                        f.show(getChildFragmentManager(), CalendarFragment.class.getSimpleName());
                    }
                    break;
            }
        }
        return result;
    }

    @Override
    public void onRequestFinishedSuccess(DataService.WORKER_TYPE type, Bundle result) {

        // A null result is ignored, leaving the outer switcher on its current child.
        if (result != null) {
            switch (type) {

                case GET_COMPETITIONS:
                    mSwitcher.setDisplayedChild(1);
                    mCompetitions = result.getParcelableArrayList("result");
                    // The first competition is picked only when preferences gave none. It is not
                    // written back to preferences here.
                    if (mSelectedCompetition == null && mCompetitions != null && !mCompetitions.isEmpty()) {
                        mSelectedCompetition = mCompetitions.get(0);
                        updateUI();
                    }
                    break;
            }
        }
    }

    @Override
    public void onRequestFinishedError(DataService.WORKER_TYPE type, Bundle result) {
        // On failure the content child is still shown, and mCompetitions keeps whatever it held
        // before.
        mSwitcher.setDisplayedChild(1);
    }

    private SharedPreferences.OnSharedPreferenceChangeListener mPreferenceChangeListener = new SharedPreferences.OnSharedPreferenceChangeListener() {

        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            // Only the standings competition key reacts; other preference changes are ignored.
            if (TextUtils.equals(key, CompetitionPrefs.STANDINGS_COMPETITION_ID)) {
                mSelectedCompetition = CompetitionPrefs.getStandingsCompetition(getActivity());
                updateUI();
            }
        }
    };


    /**
     * Because the adapter returns POSITION_NONE, this call recreates every page for the current
     * mSelectedCompetition.
     */
    private void updateUI() {
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Inner, non-static class so it can read mSelectedCompetition directly; the page count and
     * order follow that field at call time.
     */
    private class StandingsPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Page counts without and with the knockout page.
         */
        public static final int COUNT = 3;
        public static final int COUNT_WITH_KNOCKOUT = 4;

        /**
         * Positions used in the three-page layout. The knockout layout uses literal positions
         * because its order differs.
         */
        private static final int STANDINGS_PAGE = 0;
        private static final int TOP_SCORERS_PAGE = 1;
        private static final int CARDS_PAGE = 2;
        private static final int KNOCKOUT_PAGE = 3;

        public StandingsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            final NetcoDataFragment fragment;
            // mSelectedCompetition is non-null here because getCount returns 0 while it is null.
            final long selectedCompId = mSelectedCompetition.cid;
            final long selectedSeasonId = mSelectedCompetition.sid;

            // getCount returns COUNT_WITH_KNOCKOUT exactly when the cid matches, so the two checks
            // agree.
            if (mSelectedCompetition.cid == COPA_LIBERTADORES_ID && getCount() == COUNT_WITH_KNOCKOUT) {
                // The knockout page is shown second, right after the standings
                switch (position) {
                    default:
                        // Any position outside the current page count throws.
                        throw new RuntimeException("Type not found ");
                    case 0:
                        fragment = StandingsPage.newInstance(selectedCompId);
                        break;
                    case 1:
                        fragment = KnockOutPage.newInstance(selectedCompId);
                        break;
                    case 2:
                        fragment = TopScorersPage.newInstance(selectedCompId, selectedSeasonId);
                        break;
                    case 3:
                        fragment = CardsPage.newInstance(selectedCompId, selectedSeasonId);
                        break;
                }
            } else {
                switch (position) {
                    default:
                        throw new RuntimeException("Type not found ");
                    case STANDINGS_PAGE:
                        fragment = StandingsPage.newInstance(selectedCompId);
                        break;
                    case TOP_SCORERS_PAGE:
                        fragment = TopScorersPage.newInstance(selectedCompId, selectedSeasonId);
                        break;
                    case CARDS_PAGE:
                        fragment = CardsPage.newInstance(selectedCompId, selectedSeasonId);
                        break;
                }
            }

            return fragment;
        }

        @Override
        public int getCount() {
            // Returns 4 for cid 54, 0 with no competition selected, and 3 otherwise.
            return mSelectedCompetition != null && mSelectedCompetition.cid == COPA_LIBERTADORES_ID ? COUNT_WITH_KNOCKOUT : mSelectedCompetition == null ? 0 : COUNT;
        }

        @Override
        public int getItemPosition(Object object) {
            // Forces all pages to be rebuilt on notifyDataSetChanged, so switching competition
            // never keeps pages of the previous one.
            return POSITION_NONE;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            final String result;

            // Titles follow the same order as getItem. For example, position 2 is top scorers with
            // the knockout page and cards without it.
            if (mSelectedCompetition.cid == COPA_LIBERTADORES_ID && getCount() == COUNT_WITH_KNOCKOUT) {

                switch (position) {
                    default:
                        throw new RuntimeException("getPageTitle Type string not found ");
                    case 0:
                        result = getString(R.string.standings_pager_primera).toUpperCase();
                        break;
                    case 1:
                        result = getString(R.string.standing_page_knockout).toUpperCase();
                        break;
                    case 2:
                        result = getString(R.string.standings_pager_strikers).toUpperCase();
                        break;
                    case 3:
                        result = getString(R.string.standings_pager_cards).toUpperCase();
                        break;
                }
            } else {

                switch (position) {
                    default:
                        throw new RuntimeException("getPageTitle Type string not found ");
                    case STANDINGS_PAGE:
                        result = getString(R.string.standings_pager_primera).toUpperCase();
                        break;
                    case TOP_SCORERS_PAGE:
                        result = getString(R.string.standings_pager_strikers).toUpperCase();
                        break;
                    case CARDS_PAGE:
                        result = getString(R.string.standings_pager_cards).toUpperCase();
                        break;
                }
            }

            return result;
        }
    }
}
