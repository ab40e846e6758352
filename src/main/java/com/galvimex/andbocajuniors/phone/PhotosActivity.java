/*
 * Shows a two-column grid of photo thumbnails that loads page by page, with pull-to-refresh and
 * paging triggered by scrolling. Every response arrives in onRequestFinishedSuccess. It drops
 * photos already held in mItems, puts the new ones first on a manual refresh or last otherwise,
 * and copies the whole list into the adapter. The swipe indicator's refreshing state also serves
 * as the in-flight flag. Together with mHasMore and currentPage, it decides when loadMore may send
 * a request. Tapping a thumbnail opens PhotoDetailsActivity on a slice of up to 200 photos around
 * the tapped one.
 */
package com.galvimex.andbocajuniors.phone;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.galvimex.andbocajuniors.R;
import com.galvimex.andbocajuniors.abstracts.NetcoDataWithDrawerActivity;
import com.galvimex.andbocajuniors.bo.PhotoFeed;
import com.galvimex.andbocajuniors.data.DataService;
import com.galvimex.andbocajuniors.data.RequestManagerHelper;
import com.galvimex.andbocajuniors.helpers.AppHelper;
import com.galvimex.andbocajuniors.menu.MenuHelper;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class PhotosActivity extends NetcoDataWithDrawerActivity {
    /**
     * Page size for every request. A response with exactly this many items is taken to mean more
     * pages exist.
     */
    private static final int LIMIT = 30;

    public static Intent getLaunchIntent(final Context context) {
        return new Intent(context, PhotosActivity.class);
    }

    private SwipeRefreshLayout mSwipeLayout;

    /**
     * The activity's own list of everything loaded, in display order. The adapter only ever gets a
     * copy of it through setData.
     */
    private List<PhotoFeed> mItems = new ArrayList<PhotoFeed>();
    /**
     * Gates scroll-triggered paging. It is set from every response, a refresh too, and cleared on
     * any error.
     */
    private boolean mHasMore;
    private RecyclerAdapter mRecyclerAdapter;
    /**
     * Last page that came back from a non-manual request; loadMore asks for the one after it. It
     * stays 0 until page 1 has come back.
     */
    private int currentPage;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.menu_photos);

        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        mSwipeLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                                             android.R.color.holo_green_light,
                                             android.R.color.holo_orange_light,
                                             android.R.color.holo_red_light);
        mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });

        // Posted rather than called directly, so it runs after onCreate has returned. The
        // indicator then marks the first page as in flight, and while it shows, the scroll
        // listener cannot call loadMore.
        mSwipeLayout.post(new Runnable() {
            @Override
            public void run() {
                mSwipeLayout.setRefreshing(true);
            }
        });

        mRecyclerAdapter = new RecyclerAdapter();
        mRecyclerAdapter.setOnItemClickedListener(new RecyclerAdapter.OnItemClickedListener() {
            @Override
            public void onItemClicked(final View view, final List<PhotoFeed> feed, final int position) {
                // The position comes from the tag that onBindViewHolder set on the tapped image.
                final PhotoFeed clicked =
                        mRecyclerAdapter.getData().get(position);
                final List<PhotoFeed> photoForViewPager = new ArrayList<PhotoFeed>();

                // Keeps the list passed to the details screen bounded. Example with the photo at
                // index 250 of 400: startIndex is 150 and endIndex is 350, so photos 150 to 349
                // are sent and the tapped one sits at 100 in that slice. At index 50 of 60 the
                // slice is 0 to 60.
                int startIndex = 0;
                final int range = 100;
                if (mRecyclerAdapter.getData().indexOf(clicked) > range) {
                    startIndex = mRecyclerAdapter.getData().indexOf(clicked) - range;
                }
                int endIndex;
                if (mRecyclerAdapter.getData().size() > mRecyclerAdapter.getData().indexOf(clicked) + range) {
                    endIndex = mRecyclerAdapter.getData().indexOf(clicked) + range;
                } else {
                    endIndex = mRecyclerAdapter.getData().size();
                }
                for (int i = startIndex; i < endIndex; i++) {
                    photoForViewPager.add(mRecyclerAdapter.getData().get(i));
                }

                // The start position is looked up again in the slice, so it equals the tapped
                // index minus startIndex.
                PhotoDetailsActivity.launch(view.getContext(), photoForViewPager,
                                            photoForViewPager.indexOf(clicked));
            }
        });

        final GridLayoutManager lm = new GridLayoutManager(this, 2);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(lm);
        recyclerView.setAdapter(mRecyclerAdapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(final RecyclerView recyclerView, final int dx, final int dy) {
                // Loads the next page once the first visible cell is within 10 of the end.
                // Example: with 30 items, first visible position 21 gives 31 > 30, so loadMore is
                // called unless a load is already showing or the last response was short.
                if (!mSwipeLayout.isRefreshing() && mHasMore && lm.findFirstVisibleItemPosition() + 10 >
                        mRecyclerAdapter.getData().size()) {
                    loadMore();
                }
            }
        });

        Bundle params = new Bundle();
        // Page 1 without manual_refresh, so on success the items are appended and currentPage
        // becomes 1.
        params.putInt("page", 1);
        params.putInt("limit", LIMIT);

        loadRequest(DataService.WORKER_TYPE.GET_PHOTOS, params);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_photos;
    }

    /**
     * Always asks for page 1 again. The manual_refresh flag makes the success handler prepend the
     * new items.
     */
    private void refresh() {
        invalidateRequest(DataService.WORKER_TYPE.GET_PHOTOS);

        // A manual refresh leaves currentPage alone, so scroll paging continues after the last
        // page that was appended.
        Bundle params = RequestManagerHelper.getPageBundle(1, LIMIT);
        params.putBoolean("manual_refresh", true);

        loadRequest(DataService.WORKER_TYPE.GET_PHOTOS, params);
    }

    @Override
    public void onRequestFinishedSuccess(final DataService.WORKER_TYPE workerType, final Bundle payload) {
        super.onRequestFinishedSuccess(workerType, payload);

        // Clears the in-flight state for any response, including one with a null payload, so
        // paging can resume.
        mSwipeLayout.setRefreshing(false);

        if (payload != null) {
            switch (workerType) {
                case GET_PHOTOS:
                    mSwipeLayout.setRefreshing(false);
                    final boolean isManualUpdate = payload.getBoolean("manual_refresh", false);
                    final List<PhotoFeed> feeds =
                            payload.getParcelableArrayList("result");
                    // Measured on the raw response before duplicates are dropped. A full page of
                    // 30 keeps paging on even if every item was already shown, while 29 items or a
                    // null list stop it.
                    mHasMore = feeds != null && feeds.size() == LIMIT;

                    if (feeds != null && !feeds.isEmpty()) {
                        final List<PhotoFeed> list = new ArrayList<PhotoFeed>();
                        for (PhotoFeed feed : feeds) {
                            // contains relies on PhotoFeed's equals, so a photo that equals one
                            // already loaded is skipped whether it came from a refresh or a page.
                            if (!mItems.contains(feed)) {
                                list.add(feed);
                            }
                        }
                        if (isManualUpdate) {
                            // New photos from a refresh go in ahead of the existing ones, keeping
                            // their response order.
                            mItems.addAll(0, list);
                        } else {
                            mItems.addAll(list);
                            // Only appended pages move currentPage; the value is read from the
                            // payload's page entry.
                            currentPage = payload.getInt("page");
                        }
                    }
                    // Called even when the response was empty or null, so the grid always reflects
                    // mItems.
                    mRecyclerAdapter.setData(mItems);
                    break;
            }
        }
    }

    @Override
    public void onRequestFinishedError(final DataService.WORKER_TYPE workerType, final Bundle payload) {
        super.onRequestFinishedError(workerType, payload);

        mSwipeLayout.setRefreshing(false);

        // Stops paging until a later full page comes back, a refresh too.
        mHasMore = false;
    }

    @Override
    public int getMenuId() {
        return MenuHelper.MENU_MEDIA_PHOTOS;
    }

    public void loadMore() {
        // Next page follows the last one that came back, not the loaded count: a page that
        // overlapped photos already shown adds fewer than LIMIT, and the count would then point
        // back at a page already loaded.
        final int nextPage = currentPage + 1;
        // Keeps repeated scroll events from requesting the same page twice: the indicator stays
        // on until the page has come back.
        if (!mSwipeLayout.isRefreshing()) {
            mSwipeLayout.setRefreshing(true);
            final Bundle params = new Bundle();
            params.putInt("page", nextPage);
            params.putInt("limit", LIMIT);

            loadRequest(DataService.WORKER_TYPE.GET_PHOTOS, params);
        }
    }


    /**
     * Holds its own copy of the data. Each image view carries its adapter position as a tag, which
     * the shared click listener reports to the registered OnItemClickedListener.
     */
    private static class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.PhotoViewHolder> {
        private List<PhotoFeed> mData = new ArrayList<PhotoFeed>();

        private OnItemClickedListener mOnItemClickedListener;

        private View.OnClickListener mFeedOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // With no listener registered, taps are ignored.
                if (mOnItemClickedListener != null) {
                    mOnItemClickedListener
                            .onItemClicked(v, mData, (Integer) v.getTag());
                }
            }
        };

        /**
         * Replaces the contents instead of keeping the caller's list, then redraws the whole grid.
         * A null argument leaves the grid empty.
         */
        public void setData(final List<PhotoFeed> data) {
            mData.clear();
            if (data != null) {
                mData.addAll(data);
            }
            notifyDataSetChanged();
        }

        public List<PhotoFeed> getData() {
            return mData;
        }

        @Override
        public PhotoViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int viewType) {
            final View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.photos_item,
                                                                           viewGroup, false);
            PhotoViewHolder holder = new PhotoViewHolder(view);

            // One listener instance is shared by all holders and is attached once when the holder
            // is created; the tag tells the taps apart.
            holder.image.setOnClickListener(mFeedOnClickListener);
            return holder;
        }

        @Override
        public void onBindViewHolder(final PhotoViewHolder photoViewHolder, final int position) {
            final PhotoFeed feed = mData.get(position);


            // The thumbnail address comes from AppHelper; Picasso shows the placeholder until the
            // image loads.
            final String thumbUrl = AppHelper.getPhotoFeedThumb(feed);

            Picasso.with(photoViewHolder.itemView.getContext())
                    .load(thumbUrl)
                    .placeholder(R.drawable.photo_placeholder)
                    .into(photoViewHolder.image);

            // Set on every bind, so a recycled holder reports the position it shows now, not the
            // one it was created for.
            photoViewHolder.image.setTag(position);
        }

        @Override
        public int getItemCount() {
            return mData.size();
        }

        public static class PhotoViewHolder extends RecyclerView.ViewHolder {

            public final ImageView image;


            public PhotoViewHolder(final View itemView) {
                super(itemView);
                image = (ImageView) itemView.findViewById(R.id.image);
            }
        }


        public void setOnItemClickedListener(final OnItemClickedListener listener) {
            this.mOnItemClickedListener = listener;
        }

        public interface OnItemClickedListener {
            void onItemClicked(final View view, final List<PhotoFeed> feed, final int position);
        }

    }
}
