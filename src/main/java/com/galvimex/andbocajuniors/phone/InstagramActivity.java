/*
 * Shows a two-column grid of Instagram feed items that can be pulled to refresh, reloads itself
 * every two minutes, and loads further pages as the user scrolls. Every load goes through the same
 * GET_INSTAGRAM_FEEDS request. The "autorefresh" flag in its bundle decides whether
 * onRequestFinishedSuccess puts new items at the top, or appends them and takes the next page URL.
 * mItems is the master list, and each result copies it whole into the adapter; tapping an item
 * opens its link in InstagramWebActivity.
 */
package com.galvimex.andbocajuniors.phone;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galvimex.andbocajuniors.R;
import com.galvimex.andbocajuniors.abstracts.NetcoDataWithDrawerActivity;
import com.galvimex.andbocajuniors.bo.InstagramFeeds;
import com.galvimex.andbocajuniors.data.DataService;
import com.galvimex.andbocajuniors.menu.MenuHelper;
import com.galvimex.andbocajuniors.views.InstagramFeedView;
import com.galvimex.netcoinstagramlib.bo.InstagramFeed;

import java.util.ArrayList;
import java.util.List;

public class InstagramActivity extends NetcoDataWithDrawerActivity {
    /**
     * 2 minutes, i.e. 120000 ms between automatic reloads of the newest feeds.
     */
    public static final long UPDATE_PERIOD = 2 * DateUtils.MINUTE_IN_MILLIS;

    private InstagramRecyclerAdapter mAdapter;
    private RecyclerView mRecyclerView;
    /**
     * Every feed received so far, with refresh results at the front and later pages at the end;
     * also used to drop duplicates.
     */
    private List<InstagramFeed> mItems = new ArrayList<InstagramFeed>();

    /**
     * Paging state, updated only by results without the "autorefresh" flag: mNextUrl points at the
     * next page, and mHasMore is true while it is non-empty.
     */
    private boolean mHasMore;
    private String mNextUrl;

    private SwipeRefreshLayout mRefreshLayout;

    public static Intent getLaunchIntent(final Context context) {
        return new Intent(context, InstagramActivity.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(getString(R.string.menu_share_instagram));

        mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);

        // Posted rather than called directly so the spinner is set once the view is attached,
        // showing progress for the first load.
        mRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mRefreshLayout.setRefreshing(true);
            }
        });

        mRefreshLayout.setColorSchemeColors(Color.BLUE);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The cached request is invalidated first so the reload fetches fresh data; the
                // "autorefresh" flag puts the result at the top without touching the paging state.
                invalidateRequest(DataService.WORKER_TYPE.GET_INSTAGRAM_FEEDS);
                Bundle bundle = new Bundle();
                bundle.putBoolean("autorefresh", true);
                loadRequest(DataService.WORKER_TYPE.GET_INSTAGRAM_FEEDS, bundle);
            }
        });

        mAdapter = new InstagramRecyclerAdapter();
        mAdapter.setOnItemClickedListener(new InstagramRecyclerAdapter.OnItemClickedListener() {
            @Override
            public void onItemClicked(View view, InstagramFeed feed) {
                final Intent intent = InstagramWebActivity.getLaunchIntent(view.getContext(), feed.link, getString(R.string.menu_share_instagram));
                startActivity(intent);
            }
        });

        final GridLayoutManager lm = new GridLayoutManager(this, 2);

        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(lm);
        mRecyclerView.setAdapter(mAdapter);
        // Loads the next page once the last visible item is within 10 of the end, e.g. with 30
        // items and last visible position 21, 31 > 30 triggers it. The isRefreshing check stops
        // repeated loads while one is running, since the spinner stays on until a result or error
        // arrives.
        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (!mRefreshLayout.isRefreshing() && mHasMore) {
                    final int position = lm.findLastVisibleItemPosition();
                    if (position + 10 > mAdapter.getItemCount()) {
                        mRefreshLayout.setRefreshing(true);
                        loadMore();
                    }
                }
            }
        });

        // The first load has no bundle, so "autorefresh" reads as false: the result is appended
        // and sets the first next-page URL.
        loadRequest(DataService.WORKER_TYPE.GET_INSTAGRAM_FEEDS, null);
        final Bundle bundle = new Bundle();
        bundle.putBoolean("autorefresh", true);
        addAutoRefresh(bundle, UPDATE_PERIOD, DataService.WORKER_TYPE.GET_INSTAGRAM_FEEDS);
    }

    /**
     * Requests the page at mNextUrl without the "autorefresh" flag, so its result is appended and
     * moves the paging state forward.
     */
    private void loadMore() {
        invalidateRequest(DataService.WORKER_TYPE.GET_INSTAGRAM_FEEDS);

        final Bundle bundle = new Bundle();
        bundle.putString("next_url", mNextUrl);
        loadRequest(DataService.WORKER_TYPE.GET_INSTAGRAM_FEEDS, bundle);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_feeds;
    }

    @Override
    public int getMenuId() {
        return MenuHelper.MENU_SOCIAL_CATEGORY_INSTAGRAM;
    }

    @Override
    public void onRequestFinishedSuccess(DataService.WORKER_TYPE type, Bundle data) {
        // The spinner stops for any feed result with data, even one without a payload, and the
        // adapter is then reloaded from mItems.
        if (data != null && type == DataService.WORKER_TYPE.GET_INSTAGRAM_FEEDS) {
            mRefreshLayout.setRefreshing(false);
            final InstagramFeeds value = data.getParcelable("result");
            if (value != null) {
                final List<InstagramFeed> newFeeds = new ArrayList<InstagramFeed>();
                // Feeds already in mItems (matched through contains, i.e. equals) are skipped, so
                // overlapping pages or refreshes add no duplicates.
                for (InstagramFeed feed : value.data) {
                    if (!mItems.contains(feed)) {
                        newFeeds.add(feed);
                    }
                }
                final boolean isAutoRefresh = data.getBoolean("autorefresh");
                if (isAutoRefresh) {
                    // Refresh results go to the front in their received order; next_url is ignored
                    // here, so paging continues from where scrolling left off.
                    mItems.addAll(0, newFeeds);
                } else {
                    mItems.addAll(newFeeds);
                    mNextUrl = value.next_url;
                    mHasMore = !TextUtils.isEmpty(mNextUrl);
                }
            }

            mAdapter.setData(mItems);
        }
    }

    @Override
    public void onRequestFinishedError(DataService.WORKER_TYPE type, Bundle data) {
        mRefreshLayout.setRefreshing(false);
    }

    /**
     * Keeps its own copy of the feed list, replaced whole by setData, and passes item taps on
     * through one shared click listener.
     */
    private static class InstagramRecyclerAdapter extends RecyclerView.Adapter<InstagramRecyclerAdapter.InstagramViewHolder> {

        private List<InstagramFeed> mData;
        private OnItemClickedListener mOnItemClickedListener;

        public InstagramRecyclerAdapter() {
            mData = new ArrayList<InstagramFeed>();
        }

        public static class InstagramViewHolder extends RecyclerView.ViewHolder {
            public final InstagramFeedView feed;

            public InstagramViewHolder(View itemView) {
                super(itemView);
                feed = (InstagramFeedView) itemView.findViewById(R.id.feed);
            }
        }

        /**
         * Clears the list, then copies the given one, so later changes to the caller's list show
         * only after the next call; null leaves the adapter empty.
         */
        public void setData(List<InstagramFeed> data) {
            mData.clear();
            if (data != null) {
                mData.addAll(data);
            }
            notifyDataSetChanged();
        }

        @Override
        public InstagramViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_instagram, parent, false);
            InstagramViewHolder holder = new InstagramViewHolder(view);
            // One listener instance serves every holder; it learns which feed was tapped from the
            // view tag set in onBindViewHolder.
            holder.feed.setOnClickListener(mFeedOnClickListener);
            return holder;
        }

        @Override
        public void onBindViewHolder(InstagramViewHolder holder, int position) {
            // The tag is set again on every bind because recycled views move between positions.
            holder.feed.setTag(mData.get(position));
            holder.feed.setInstagramFeed(mData.get(position));
        }

        @Override
        public int getItemCount() {
            return mData.size();
        }

        private View.OnClickListener mFeedOnClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mOnItemClickedListener != null)
                    mOnItemClickedListener.onItemClicked(v, (InstagramFeed) v.getTag());
            }
        };

        public void setOnItemClickedListener(OnItemClickedListener listener) {
            mOnItemClickedListener = listener;
        }

        public static interface OnItemClickedListener {
            public void onItemClicked(final View view, final InstagramFeed feed);
        }
    }
}
