/*
 * Drawer screen for the calendar. It gives the base activity its layout and the calendar menu id,
 * sets the action bar title, and acts as the listener for the competition-choice dialog.
 */
package com.galvimex.andbocajuniors.phone;

import android.os.Bundle;

import com.galvimex.andbocajuniors.R;
import com.galvimex.andbocajuniors.abstracts.NetcoDataWithDrawerActivity;
import com.galvimex.andbocajuniors.bo.Competition;
import com.galvimex.andbocajuniors.dialog.ChooseCompetitionDialog;
import com.galvimex.andbocajuniors.helpers.CompetitionPrefs;
import com.galvimex.andbocajuniors.menu.MenuHelper;

public class CalendarActivity extends NetcoDataWithDrawerActivity implements ChooseCompetitionDialog.OnCompetitionSelectedListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getSupportActionBar().setTitle(R.string.menu_calendar);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_calenadar;
    }

    @Override
    public int getMenuId() {
        return MenuHelper.ID_MENU_CALENDAR;
    }

    @Override
    public void onCompetitionSelected(Competition cmp) {
        CompetitionPrefs.saveSelectedCompetition(this, cmp);
    }

}
