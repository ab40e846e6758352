/*
 * Shows a pager of player detail pages. launch packs the player list and the starting position
 * into the intent, using keys from the parent class, and the adapter returned here builds one
 * detail fragment for each player.
 */
package com.galvimex.andbocajuniors.phone.club.squad;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.galvimex.andbocajuniors.R;
import com.galvimex.andbocajuniors.bo.Player;
import com.galvimex.andbocajuniors.fragments.squad.PlayerDetailsFragment;
import com.galvimex.andbocajuniors.phone.club.DetailsActivity;

import java.util.ArrayList;
import java.util.List;

public class PlayerDetailsActivity extends DetailsActivity<Player> {

    public static void launch(Context context, List<Player> items, int position) {
        Intent intent = new Intent(context, PlayerDetailsActivity.class);
        // The list is copied into an ArrayList because putParcelableArrayListExtra accepts only
        // that type, so callers may pass any List implementation.
        intent.putParcelableArrayListExtra(EXTRA_ITEMS, new ArrayList<>(items));
        intent.putExtra(EXTRA_POSITION, position);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.menu_club_squad);
    }

    @Override
    protected DetailsPagerAdapter<Player> getPagerAdapter() {
        return new DetailsPagerAdapter<Player>(this.getSupportFragmentManager()) {

            @Override
            protected Fragment getItem(Player item) {
                return PlayerDetailsFragment.newInstance(item);
            }
        };
    }
}
