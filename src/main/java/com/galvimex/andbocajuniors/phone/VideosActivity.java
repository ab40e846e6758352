/*
 * Lists videos page by page through a LoaderListAdapter. The adapter calls back into this activity
 * through hasMoreItems and loadMore, and responses come back through onRequestFinishedSuccess.
 * After the first response, success or error, the ViewSwitcher moves to its second child. A
 * pull-to-refresh requests page 1 again and, when it returns, replaces the list. Tapping a row
 * checks that the YouTube service is available before playing the video.
 */
package com.galvimex.andbocajuniors.phone;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.google.android.youtube.player.YouTubeApiServiceUtil;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.galvimex.andbocajuniors.R;
import com.galvimex.andbocajuniors.abstracts.NetcoDataWithDrawerActivity;
import com.galvimex.andbocajuniors.adapters.LoaderListAdapter;
import com.galvimex.andbocajuniors.bo.VideoFeed;
import com.galvimex.andbocajuniors.data.DataService;
import com.galvimex.andbocajuniors.data.RequestManagerHelper;
import com.galvimex.andbocajuniors.helpers.YoutubeHelper;
import com.galvimex.andbocajuniors.menu.MenuHelper;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class VideosActivity extends NetcoDataWithDrawerActivity implements LoaderListAdapter.LoaderInterface {

    protected static final int RECOVERY_DIALOG_REQUEST = 1;
    private static final int LIMIT = 30;

    public static Intent getLaunchIntent(final Context context) {
        return new Intent(context, VideosActivity.class);
    }

    private VideosAdapter mAdapter;
    private ViewSwitcher mSwitcher;
    private ListView mList;
    private SwipeRefreshLayout mSwipeLayout;
    /**
     * Set from each successful response and reported to the adapter through hasMoreItems; errors
     * leave it unchanged.
     */
    private boolean mHasMore;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.menu_videos);

        mSwitcher = (ViewSwitcher) findViewById(R.id.content_switcher);
        mAdapter = new VideosAdapter(this);
        mList = (ListView) findViewById(R.id.list);
        mList.setAdapter(mAdapter);
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                YouTubeInitializationResult errorReason =
                        YouTubeApiServiceUtil.isYouTubeApiServiceAvailable(VideosActivity.this);
                // SUCCESS opens the player intent for the tapped video. A recoverable error shows
                // the platform's dialog with request code RECOVERY_DIALOG_REQUEST, and any other
                // error shows a toast naming the reason.
                if (errorReason.equals(YouTubeInitializationResult.SUCCESS)) {
                    startActivity(YoutubeHelper.getYoutubeIntent(VideosActivity.this, mAdapter.getItem(position)));
                } else if (errorReason.isUserRecoverableError()) {
                    errorReason.getErrorDialog(VideosActivity.this, RECOVERY_DIALOG_REQUEST).show();
                } else {
                    String errorMessage =
                            String.format(getString(R.string.no_connection_message), errorReason.toString());
                    Toast.makeText(VideosActivity.this, errorMessage, Toast.LENGTH_LONG).show();
                }
            }
        });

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

        // The adapter is still empty here, so this requests page 1.
        loadMore();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_videos;
    }

    @Override
    public int getMenuId() {
        return MenuHelper.MENU_MEDIA_VIDEOS;
    }

    @Override
    public boolean hasMoreItems() {
        return mHasMore;
    }

    private void refresh() {
        invalidateRequest(DataService.WORKER_TYPE.GET_VIDEOS);

        Bundle params = RequestManagerHelper.getPageBundle(1, LIMIT);
        params.putBoolean("manual_refresh", true);

        loadRequest(DataService.WORKER_TYPE.GET_VIDEOS, params);
    }

    @Override
    public void loadMore() {
        // Derived from how many items are loaded, with integer division. 0 items gives page 1, 30
        // gives page 2, and 45 also gives page 2, so a short page is requested again.
        final int nextPage = (mAdapter.getData().size() / LIMIT) + 1;
        loadRequest(DataService.WORKER_TYPE.GET_VIDEOS, RequestManagerHelper.getPageBundle(nextPage, LIMIT));
    }

    @Override
    public void onRequestFinishedSuccess(final DataService.WORKER_TYPE workerType, final Bundle payload) {
        super.onRequestFinishedSuccess(workerType, payload);

        // Switches away from the first child once any response arrives, including one with a null
        // payload.
        mSwitcher.setDisplayedChild(1);
        mSwipeLayout.setRefreshing(false);

        if (payload != null) {
            switch (workerType) {
                case GET_VIDEOS:
                    final List<VideoFeed> feeds = payload.getParcelableArrayList("result");
                    // Only a full page of 30 lets the adapter ask for more; a null or shorter list
                    // stops paging.
                    mHasMore = feeds != null && feeds.size() == LIMIT;

                    // Only whether the key is present matters, not its value. A refresh response
                    // clears the shown items before its page is added, so the list starts over
                    // from page 1.
                    if (payload.containsKey("manual_refresh")) {
                        mAdapter.getData().clear();
                    }

                    mAdapter.addAll(feeds);

                    break;
            }
        }
    }

    @Override
    public void onRequestFinishedError(final DataService.WORKER_TYPE workerType, final Bundle payload) {
        super.onRequestFinishedError(workerType, payload);

        mSwitcher.setDisplayedChild(1);
        mSwipeLayout.setRefreshing(false);
    }

    private static class VideosAdapter extends LoaderListAdapter<VideoFeed> {
        /**
         * Day above month on two lines, in the default locale. One formatter belongs to each
         * adapter.
         */
        private SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("dd\nMMM");

        public VideosAdapter(final LoaderInterface loaderInterface) {
            super(loaderInterface);
        }

        @Override
        protected View getItemView(final int position, final View view, final ViewGroup container) {
            View itemView;
            ViewHolder holder;

            // A new row inflates the layout and builds a ViewHolder, which stores itself as the
            // view's tag. A recycled row reads the holder back from that tag. The play marker is
            // made visible only on creation, and nothing here hides it again.
            if (view == null) {
                itemView = LayoutInflater.from(container.getContext()).inflate(R.layout.list_item_news_home,
                                                                               container, false);
                holder = new ViewHolder(itemView);
                holder.play.setVisibility(View.VISIBLE);
            } else {
                itemView = view;
                holder = (ViewHolder) itemView.getTag();
            }
            final VideoFeed feed = getItem(position);

            holder.title.setText(feed.v_title);
            holder.description.setText(feed.v_desc);
            // date_pub is passed to Date, which reads it as milliseconds since the epoch.
            holder.time.setText(mSimpleDateFormat.format(new Date(feed.date_pub)));

            Picasso.with(container.getContext())
                    .load(feed.thumb_lnk)
                    .placeholder(R.drawable.news_placeholder)
                    .fit()
                    .centerCrop()
                    .into(holder.image);

            return itemView;
        }


        private static class ViewHolder {
            public final ImageView image;
            public final TextView time;
            public final TextView title;
            public final TextView description;
            public final View play;

            public ViewHolder(View view) {
                image = (ImageView) view.findViewById(R.id.imageNewsHome);
                time = (TextView) view.findViewById(R.id.timeNewsHome);
                title = (TextView) view.findViewById(R.id.titleNewsHome);
                description = (TextView) view.findViewById(R.id.descriptionNewsHome);
                play = view.findViewById(R.id.play);
                view.setTag(this);
            }
        }

    }

}
