package com.galvimex.andbocajuniors.phone;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.MenuItem;

import com.galvimex.andbocajuniors.R;
import com.galvimex.andbocajuniors.bo.PhotoFeed;
import com.galvimex.andbocajuniors.fragments.PhotoDetailFragment;
import com.galvimex.andbocajuniors.phone.club.DetailsActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager of photos opening at the tapped one; the share action shares the photo on screen.
 */
public class PhotoDetailsActivity extends DetailsActivity<PhotoFeed> {

    public static void launch(Context context, List<PhotoFeed> items, int position) {
        Intent intent = new Intent(context, PhotoDetailsActivity.class);
        intent.putParcelableArrayListExtra(EXTRA_ITEMS, new ArrayList<>(items));
        intent.putExtra(EXTRA_POSITION, position);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.menu_photos);
    }

    @Override
    protected DetailsPagerAdapter<PhotoFeed> getPagerAdapter() {
        return new DetailsPagerAdapter<PhotoFeed>(getSupportFragmentManager()) {
            @Override
            protected Fragment getItem(PhotoFeed item) {
                return PhotoDetailFragment.newInstance(item);
            }
        };
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuItem share = menu.add(Menu.NONE, R.id.shareButton, Menu.NONE, R.string.news_details_share);
        share.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.shareButton && mAdapter.getCount() > 0) {
            // The page on screen is already instantiated, so this returns it.
            ((PhotoDetailFragment) mAdapter.instantiateItem(mPager, mPager.getCurrentItem())).sharePhoto();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
