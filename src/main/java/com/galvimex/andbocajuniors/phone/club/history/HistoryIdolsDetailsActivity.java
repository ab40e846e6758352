/*
 * Pages through a list of Idol entries, one HistoryIdolsDetailsFragment per entry, through the
 * DetailsActivity base, which reads the list and starting position from the extras that launch
 * writes. Unlike the events details screen, it sets no title of its own.
 */
package com.galvimex.andbocajuniors.phone.club.history;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.galvimex.andbocajuniors.bo.Idol;
import com.galvimex.andbocajuniors.fragments.history.HistoryIdolsDetailsFragment;
import com.galvimex.andbocajuniors.phone.club.DetailsActivity;

import java.util.ArrayList;
import java.util.List;

public class HistoryIdolsDetailsActivity extends DetailsActivity<Idol> {

    public static void launch(Context context, List<Idol> items, int position) {
        Intent intent = new Intent(context, HistoryIdolsDetailsActivity.class);
        // Copied into an ArrayList because the extra requires one, so any List of Idol can be
        // passed in.
        intent.putParcelableArrayListExtra(EXTRA_ITEMS, new ArrayList<>(items));
        intent.putExtra(EXTRA_POSITION, position);
        context.startActivity(intent);
    }

    @Override
    protected DetailsActivity.DetailsPagerAdapter<Idol> getPagerAdapter() {
        return new DetailsActivity.DetailsPagerAdapter<Idol>(getSupportFragmentManager()) {
            @Override
            protected Fragment getItem(Idol item) {
                return HistoryIdolsDetailsFragment.newInstance(item);
            }
        };
    }
}
