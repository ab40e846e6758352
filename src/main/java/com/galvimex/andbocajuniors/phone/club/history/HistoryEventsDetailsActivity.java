/*
 * Pages through a list of History entries, building one HistoryEventDetailsFragment per entry
 * through the DetailsActivity base, which reads the list and starting position from the intent
 * extras that launch writes. onCreate only adds the screen title.
 */
package com.galvimex.andbocajuniors.phone.club.history;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.galvimex.andbocajuniors.R;
import com.galvimex.andbocajuniors.bo.History;
import com.galvimex.andbocajuniors.fragments.history.HistoryEventDetailsFragment;
import com.galvimex.andbocajuniors.phone.club.DetailsActivity;

import java.util.ArrayList;
import java.util.List;

public class HistoryEventsDetailsActivity extends DetailsActivity<History> {

    public static void launch(Context context, List<History> items, int position) {
        Intent intent = new Intent(context, HistoryEventsDetailsActivity.class);
        // The extra needs an ArrayList, so the list is copied into one; this lets callers pass any
        // List of History.
        intent.putParcelableArrayListExtra(EXTRA_ITEMS, new ArrayList<>(items));
        intent.putExtra(EXTRA_POSITION, position);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.menu_club_history);
    }

    @Override
    protected DetailsActivity.DetailsPagerAdapter<History> getPagerAdapter() {
        // The anonymous subclass decides only which fragment to build for an item; paging and item
        // lookup stay in the base adapter.
        return new DetailsActivity.DetailsPagerAdapter<History>(getSupportFragmentManager()) {
            @Override
            protected Fragment getItem(History item) {
                return HistoryEventDetailsFragment.newInstance(item);
            }
        };
    }
}
