/*
 * Shows the standings layout inside the drawer activity and takes part in competition selection.
 * When ChooseCompetitionDialog reports a choice, the competition is stored through
 * CompetitionPrefs.
 */
package com.galvimex.andbocajuniors.phone;

import android.os.Bundle;

import com.galvimex.andbocajuniors.R;
import com.galvimex.andbocajuniors.abstracts.NetcoDataWithDrawerActivity;
import com.galvimex.andbocajuniors.bo.Competition;
import com.galvimex.andbocajuniors.dialog.ChooseCompetitionDialog;
import com.galvimex.andbocajuniors.helpers.CompetitionPrefs;
import com.galvimex.andbocajuniors.menu.MenuHelper;

public class StandingsActivity extends NetcoDataWithDrawerActivity
        implements ChooseCompetitionDialog.OnCompetitionSelectedListener {

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.menu_standings);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_standings;
    }

    @Override
    public int getMenuId() {
        return MenuHelper.ID_MENU_STANDINGS;
    }

    @Override
    public void onCompetitionSelected(Competition cmp) {
        // The choice is only persisted; this activity does nothing else with it.
        CompetitionPrefs.saveSelectedCompetition(this, cmp);
    }
}
