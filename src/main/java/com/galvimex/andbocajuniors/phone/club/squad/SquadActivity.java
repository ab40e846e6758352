/*
 * Squad screen reached from the drawer. onCreate puts a squad page fragment into the container,
 * and getMenuId tells the drawer which entry this screen belongs to.
 */
package com.galvimex.andbocajuniors.phone.club.squad;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.galvimex.andbocajuniors.R;
import com.galvimex.andbocajuniors.abstracts.NetcoDataWithDrawerActivity;
import com.galvimex.andbocajuniors.fragments.squad.SquadPage;
import com.galvimex.andbocajuniors.menu.MenuHelper;

public class SquadActivity extends NetcoDataWithDrawerActivity {

    /**
     * Returns the intent without starting it. The flags match those in launch: CLEAR_TOP brings an
     * existing instance forward and removes the activities above it, so a second copy is not
     * stacked.
     */
    public static Intent getLaunchIntent(Context context) {
        return new Intent(context, SquadActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
    }

    public static void launch(Context context) {
        Intent intent = new Intent(context, SquadActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle(R.string.menu_club_squad);
        // This runs on every onCreate, so after recreation the fragment the manager restored is
        // replaced by a new squad page.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, SquadPage.newInstance()).commit();

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_squad;
    }

    @Override
    public int getMenuId() {
        return MenuHelper.MENU_CLUB_CATEGORY_SQUAD;
    }
}
