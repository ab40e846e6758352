package com.galvimex.andbocajuniors.phone;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;

import com.galvimex.andbocajuniors.R;
import com.galvimex.andbocajuniors.abstracts.NetcoDataActivityWithUp;
import com.galvimex.andbocajuniors.adapters.NewsPagerAdapter;
import com.galvimex.andbocajuniors.bo.Feed;

import java.util.ArrayList;

/**
 * Pager of news details over the list under "news", opening at "index"
 * (IntentActionHelper.getNewsDetailActionIntent).
 */
public class NewsDetailActivity extends NetcoDataActivityWithUp {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details);

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_action_navigation_arrow_back_white);

        final ArrayList<Feed> news = getIntent().getParcelableArrayListExtra("news");
        final ViewPager pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(new NewsPagerAdapter(getSupportFragmentManager(), news));
        pager.setCurrentItem(getIntent().getIntExtra("index", 0));
    }
}
