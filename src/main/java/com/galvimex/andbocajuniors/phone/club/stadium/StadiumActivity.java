/*
 * Shows stadium information. The list of stadium entries is either restored from saved state or
 * requested from the data service, then handed to an info fragment. mIsStarted is true only
 * between onStart and onStop, and the fragment transaction is committed only while it is true. A
 * result that arrives while the activity is stopped is kept in mStadiumShortListInfos and
 * committed from onStart. The switcher moves to its second child as soon as a result is applied.
 */
package com.galvimex.andbocajuniors.phone.club.stadium;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ViewSwitcher;

import com.galvimex.andbocajuniors.R;
import com.galvimex.andbocajuniors.abstracts.NetcoDataWithDrawerActivity;
import com.galvimex.andbocajuniors.bo.StadiumShortInfo;
import com.galvimex.andbocajuniors.data.DataService;
import com.galvimex.andbocajuniors.fragments.stadium.StadiumInfoFragment;
import com.galvimex.andbocajuniors.menu.MenuHelper;

import java.util.ArrayList;

public class StadiumActivity extends NetcoDataWithDrawerActivity {

    private static final String EXTRA_STADIUM_SAVE = "extra_stadium_save";
    /**
     * Child index 1 holds the content and is shown by replaceFragment, even when nothing is
     * committed.
     */
    private ViewSwitcher mSwitcher;
    ArrayList<StadiumShortInfo> mStadiumShortListInfos;
    /**
     * Gates the commit in replaceFragment, because commit() throws IllegalStateException once the
     * activity state has been saved.
     */
    private boolean mIsStarted;

    public static Intent getLaunchIntent(Context context) {
        return new Intent(context, StadiumActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
    }


    public static void launch(Context context) {
        Intent intent = new Intent(context, StadiumActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle(R.string.menu_club_stadium);
        mSwitcher = (ViewSwitcher) findViewById(R.id.content_switcher);
        // On recreation the list comes back from the saved state instead of a new request, unless
        // no result had arrived before saving: the result of that request no longer reaches this
        // screen, so it is asked for again.
        if (savedInstanceState != null && savedInstanceState.getParcelableArrayList(EXTRA_STADIUM_SAVE) != null) {
            mStadiumShortListInfos = savedInstanceState.getParcelableArrayList(EXTRA_STADIUM_SAVE);
            // mIsStarted is still false at this point, so this call only flips the switcher. The
            // fragment is then either restored by the fragment manager or committed in onStart.
            replaceFragment();
        } else {
            loadRequest(DataService.WORKER_TYPE.GET_STADIUM_INFO, new Bundle());
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        mIsStarted = true;
        // A result that came while stopped is shown now.
        if (mStadiumShortListInfos != null && getSupportFragmentManager().findFragmentById(R.id.fragmentStadium) == null) {
            replaceFragment();
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_stadium;
    }

    @Override
    public void onRequestFinishedSuccess(DataService.WORKER_TYPE type, final Bundle result) {
        if (result != null) {
            switch (type) {
            case GET_STADIUM_INFO: {
                // The list is read under the key "result". If it is missing, the list stays null,
                // nothing is committed, and a recreated activity asks for it again.
                mStadiumShortListInfos = result.getParcelableArrayList("result");
                replaceFragment();
                break;
            }
            default:
                break;
            }
        }
    }

    private void replaceFragment() {

        // The switcher flips even for an empty list or a stopped activity. With an empty list, for
        // example, child 1 is shown but the fragment container stays empty.
        mSwitcher.setDisplayedChild(1);
        if (mStadiumShortListInfos != null && !mStadiumShortListInfos.isEmpty() && mIsStarted) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.fragmentStadium, StadiumInfoFragment.newInstance(mStadiumShortListInfos))
                    .commit();
        }

    }

    @Override
    public int getMenuId() {
        return MenuHelper.MENU_CLUB_CATEGORY_STADIUM;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // This may store null; onCreate then asks for the list again.
        outState.putParcelableArrayList(EXTRA_STADIUM_SAVE, mStadiumShortListInfos);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cleared so that results arriving after this point are held until the next onStart
        // instead of being committed.
        mIsStarted = false;
    }
}
