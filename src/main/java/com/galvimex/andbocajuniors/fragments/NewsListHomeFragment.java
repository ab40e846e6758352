/*
 * Shows a scrolling list of news feeds with ad rows mixed in, loaded page by page and refreshed by
 * pulling down. Requests go out through loadRequest. Their results come back to
 * onRequestFinishedSuccess or onRequestFinishedError, which merge new feeds into mItems and pass
 * them to the inner NewsAdapter. The adapter rebuilds one mixed list of feeds and ads whenever
 * either changes. Scrolling near the end calls loadMore, and currentPage keeps it from asking for
 * the same page twice while a request is pending. Tapping a feed opens a detail view on a window
 * of nearby feeds, and tapping an ad opens its click URL.
 */
package com.galvimex.andbocajuniors.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.galvimex.andbocajuniors.R;
import com.galvimex.andbocajuniors.abstracts.ListViewLoader;
import com.galvimex.andbocajuniors.abstracts.NetcoDataFragment;
import com.galvimex.andbocajuniors.bo.Feed;
import com.galvimex.andbocajuniors.bo.appsfiread.AppsFireAd;
import com.galvimex.andbocajuniors.bo.appsfiread.AppsFireAdItem;
import com.galvimex.andbocajuniors.data.DataService;
import com.galvimex.andbocajuniors.data.RequestManagerHelper;
import com.galvimex.andbocajuniors.helpers.IntentActionHelper;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class NewsListHomeFragment extends NetcoDataFragment implements ListViewLoader {

    /**
     * Page size for every news request; loadMore and the error handler also divide the feed count
     * by it to work out page numbers.
     */
    private static final int LIMIT = 20;

    public static final int NEWS_DESCRIPTION_LENGTH = 50;
    /**
     * Highest page requested so far, or after a failed news request the last page the feeds
     * fill; loadMore never asks for a page at or below it.
     */
    private int currentPage;

    private View mBackToTheTop;
    private ListView mListView;
    private SwipeRefreshLayout mRefreshLayout;

    /**
     * Every feed received, with manual-refresh results placed at the top; a feed already present
     * by equals is dropped when it arrives again.
     */
    private List<Feed> mItems = new ArrayList<Feed>();
    private NewsAdapter mAdapter;

    /**
     * Action of the local broadcast sent on each pull-to-refresh.
     */
    protected static final String UPDATE_PREV_NEXT = "update_prev_next";

    /**
     * Set only by paged, non-manual news results: true when the last page added at least one feed
     * not already shown. It gates the scroll listener's call to loadMore.
     */
    private boolean mHasMore;
    private ViewSwitcher mViewSwitcher;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        final View view = inflater.inflate(R.layout.fragment_news_list_home, container, false);

        mAdapter = new NewsAdapter(getActivity());

        mListView = (ListView) view.findViewById(R.id.list);
        mViewSwitcher = (ViewSwitcher) view.findViewById(R.id.viewSwitcher);
        mListView.setEmptyView(view.findViewById(R.id.empty));
        mListView.setAdapter(mAdapter);

        mRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
        float density = getResources().getDisplayMetrics().density;
        // Offsets are given in dp and converted to pixels; with density 2.0 the spinner starts at
        // 40 px and ends at 140 px.
        mRefreshLayout.setProgressViewOffset(false, (int) (20 * density), (int) (70 * density));
        mRefreshLayout.setColorScheme(
                android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        // Shows the spinner for the first load; it is posted to the view's queue so it runs after
        // onCreateView has returned the layout.
        mRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mRefreshLayout.setRefreshing(true);
            }
        });
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull always asks for the first page again. onRequestFinishedSuccess reads
                // manual_update from the result bundle, and when it is set it puts new feeds at
                // the top and leaves mHasMore alone.
                Bundle bundle = RequestManagerHelper.getNewsBundle(LIMIT, 0);
                bundle.putBoolean("manual_update", true);
                loadItems(DataService.WORKER_TYPE.GET_NEWS, bundle);
                Intent intent = new Intent(UPDATE_PREV_NEXT);
                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
            }
        });

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Adapter positions include ad rows, so the ads bound so far are subtracted before
                // comparing with the feed count. Example: 20 feeds and 4 ads bound, first visible
                // position 20 gives 20 - 4 + 5 = 21 > 20, so the next page is requested.
                if (mHasMore && (firstVisibleItem - mAdapter.getAdItemsCount() + 5 > mAdapter.getFeeds().size())) {
                    loadMore();
                }
            }
        });
        // Feeds and ads are requested separately and may arrive in either order; the adapter only
        // mixes ads in once feeds exist.
        loadItems(DataService.WORKER_TYPE.GET_NEWS, RequestManagerHelper.getNewsBundle(LIMIT, 0));
        loadAd();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mBackToTheTop = findViewById(R.id.backToTheTop);
        mBackToTheTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListView.setSelection(0);
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows hold either a Feed or an ad item, so anything that is not a Feed is cast to
                // an ad.
                if (mAdapter.getItem(position) instanceof Feed) {
                    Feed feed = (Feed) mAdapter.getItem(position);
                    List<Feed> newsForViewPager = new ArrayList<Feed>();
                    int firstPageIndex;
                    int lastPageIndex;
                    int pageLimit = 10;
                    // Builds a window of up to pageLimit feeds before and after the tapped one,
                    // with the end excluded. Example: tapped index 15 of 30 gives indices 5 to 24,
                    // and the tapped feed sits at index 10 of the new list.
                    if (mAdapter.getFeeds().indexOf(feed) > pageLimit) {
                        firstPageIndex = mAdapter.getFeeds().indexOf(feed) - pageLimit;
                    } else {
                        firstPageIndex = 0;
                    }
                    if (mAdapter.getFeeds().size() > mAdapter.getFeeds().indexOf(feed) + pageLimit) {
                        lastPageIndex = mAdapter.getFeeds().indexOf(feed) + pageLimit;
                    } else {
                        lastPageIndex = mAdapter.getFeeds().size();
                    }
                    for (int index = firstPageIndex; index < lastPageIndex; index++) {
                        newsForViewPager.add(mAdapter.getFeeds().get(index));
                    }
                    startActivity(IntentActionHelper.getNewsDetailActionIntent(
                            getActivity(), new ArrayList<Feed>(newsForViewPager), newsForViewPager.indexOf(feed)));
                } else {
                    final AppsFireAdItem fireAdItem = (AppsFireAdItem) mAdapter.getItem(position);
                    // The advertising ID lookup blocks, so it runs on a worker thread, and
                    // startActivity is then called from that thread.
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            String clickUrl = fireAdItem.mClkurl;
                            try {
                                String userId = AdvertisingIdClient.getAdvertisingIdInfo(getActivity()).getId();
                                // Any {USER_UNIQUE_ID} placeholder in the click URL is replaced by
                                // the device's advertising ID before the link is opened with
                                // ACTION_VIEW.
                                clickUrl = clickUrl.replace("{USER_UNIQUE_ID}", userId);
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(clickUrl));
                                startActivity(intent);
                            } catch (IOException e) {
                                e.printStackTrace();
                            } catch (GooglePlayServicesNotAvailableException e) {
                                e.printStackTrace();
                            } catch (GooglePlayServicesRepairableException e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                }
            }
        });
    }

    @Override
    public void loadItems(DataService.WORKER_TYPE workerType, Bundle bundle) {
        // Single entry point for news requests; results arrive later in the two onRequestFinished
        // callbacks.
        loadRequest(workerType, bundle);
    }

    private void loadAd() {
        // Ad request with no parameters; its result comes back with the GET_APPS_FIRE_ADS worker
        // type.
        loadRequest(DataService.WORKER_TYPE.GET_APPS_FIRE_ADS, new Bundle());
    }

    @Override
    public void onRequestFinishedSuccess(DataService.WORKER_TYPE workerType, Bundle data) {
        // Every successful result, ads included, stops the spinner and switches the ViewSwitcher
        // to its second child.
        mRefreshLayout.setRefreshing(false);
        mViewSwitcher.setDisplayedChild(1);
        switch (workerType) {
            case GET_NEWS:
                mRefreshLayout.setRefreshing(false);
                boolean update = data.getBoolean("manual_update", false);
                List<Feed> feeds = data.getParcelableArrayList("result");

                // An empty or missing result leaves mItems and mHasMore unchanged but still
                // rebinds the adapter.
                if (feeds != null && !feeds.isEmpty()) {
                    List<Feed> newFeeds = new ArrayList<>();
                    for (Feed item : feeds) {
                        // The duplicate check uses Feed.equals through a linear contains, so
                        // merging n results into m items takes up to n times m comparisons.
                        if (!mItems.contains(item)) {
                            newFeeds.add(item);
                        }
                    }
                    // Manual refresh results go on top in the order received; paged results go at
                    // the end.
                    if (update) {
                        mItems.addAll(0, newFeeds);
                    } else {
                        mItems.addAll(newFeeds);
                        mHasMore = !newFeeds.isEmpty();
                    }
                }
                // setFeeds copies the list, so the adapter never holds mItems itself.
                mAdapter.setFeeds(mItems);
                break;

            case GET_APPS_FIRE_ADS:
                mRefreshLayout.setRefreshing(false);
                AppsFireAd appsFireAd = data.getParcelable("result");
                // A missing ad result keeps the ads already shown.
                if (appsFireAd != null && appsFireAd.getAds() != null) {
                    mAdapter.setAdData(appsFireAd.getAds());
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onRequestFinishedError(DataService.WORKER_TYPE workerType, Bundle data) {
        // Errors stop the spinner and leave the loader, as a success does. currentPage goes back
        // to the last page the feeds fill, so scrolling requests a failed page again.
        mRefreshLayout.setRefreshing(false);
        mViewSwitcher.setDisplayedChild(1);
        if (workerType == DataService.WORKER_TYPE.GET_NEWS) {
            currentPage = mAdapter.getFeeds().size() / LIMIT;
        }
    }

    public void loadMore() {
        // Next page number from the feeds held: 20 feeds give page 2, 40 give 3, and 35 give 2
        // again.
        int pageIndex = mAdapter.getFeeds().size() / LIMIT + 1;
        // The previous request set currentPage to the same value, so repeated scroll events during
        // a load do nothing until the feed count grows or an error lowers currentPage.
        if (currentPage < pageIndex) {
            mRefreshLayout.setRefreshing(true);
            currentPage = pageIndex;
            loadItems(DataService.WORKER_TYPE.GET_NEWS, RequestManagerHelper.getNewsBundle(LIMIT, pageIndex));
        }
    }

    /**
     * The adapter calls this on each row bind, so the button's visibility follows the last
     * position bound.
     */
    public void setBackToTopVisible(boolean visible) {
        mBackToTheTop.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Holds a copy of the fragment's feeds in mFeeds, the received ads in mAdList and the mixed
     * list shown in mData; mData is rebuilt whenever feeds or ads change.
     */
    private class NewsAdapter extends BaseAdapter {
        public final int POSITION_FOR_AD = 5;       // an ad is inserted every POSITION_FOR_AD items, the first one at position 1
        private List<AppsFireAdItem> mAdList = new ArrayList<>();
        private List<Feed> mFeeds = new ArrayList<>();
        protected List<Object> mData = new ArrayList<>();
        /**
         * Distinct ads bound to a row at least once; it is never cleared, so it only grows.
         */
        private List<AppsFireAdItem> mAdDisplayList = new ArrayList<>();
        private Context mContext;

        public final int TYPE_FEED = 0;
        public final int TYPE_AD = 1;
        public final int TYPE_COUNT = 2;

        public NewsAdapter(Context context) {
            mContext = context;
        }

        /**
         * A null list keeps the previous ads; otherwise the given list replaces the reference and
         * the mixed list is rebuilt.
         */
        public void setAdData(List<AppsFireAdItem> adsList) {
            if (adsList != null) {
                mAdList.clear();
                mAdList = adsList;
                addAdInContent();
            }
            notifyDataSetChanged();
        }

        /**
         * Does nothing until at least one feed is present, so ads that arrive first only show
         * after the first news result.
         */
        protected void addAdInContent() {
            if (!mFeeds.isEmpty()) {
                mData.clear();
                mData.addAll(mFeeds);
                if (!mAdList.isEmpty() && mData.size() >= 1) {
                    int j = 0;
                    // This always equals mData.size(); the loop really ends at the break, once the
                    // next slot passes the end of the growing list.
                    int adCount = Math.max(mData.size() / POSITION_FOR_AD, mData.size() / 1);
                    for (int i = 0; i < adCount; i++) {
                        // Slots are indices in the mixed list, which grows as ads go in. Example
                        // with 12 feeds: ads go at 1, 6 and 11, then slot 16 is past the size of
                        // 15 and the loop stops. Ads cycle through mAdList, with j wrapping to 0.
                        int adPosition = i * POSITION_FOR_AD + 1;
                        if (adPosition >= mData.size()) {
                            break;
                        } else {
                            mData.add(adPosition, mAdList.get(j));
                            j++;
                            if (j == mAdList.size()) {
                                j = 0;
                            }
                        }
                    }
                }
                notifyDataSetChanged();
            }
        }

        public void clear() {
            mData.clear();
        }

        public void setData(Collection<Object> newdata) {
            mData.clear();
            if (newdata != null) {
                mData.addAll(newdata);
            }
            notifyDataSetChanged();
        }

        /**
         * A null list is ignored; otherwise the feeds are copied rather than kept by reference.
         */
        public void setFeeds(List<Feed> newfeeds) {
            if (newfeeds != null) {
                mFeeds.clear();
                mFeeds.addAll(newfeeds);
                addAdInContent();
            }
        }

        public List<Feed> getFeeds() {
            return mFeeds;
        }

        @Override
        public int getCount() {
            return mData != null ? mData.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // Positions past the end give null.
            return mData != null && mData.size() > position ? mData.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            // Ids are positions, so they shift when feeds are prepended or ads are inserted.
            return position;
        }

        @Override
        public View getView(int position, View v, ViewGroup parent) {
            return getItemView(position, v, parent);
        }

        @Override
        public final int getViewTypeCount() {
            return TYPE_COUNT;
        }

        @Override
        public final int getItemViewType(int position) {
            // Anything that is not a Feed, including the null for a position past the end, counts
            // as an ad row.
            return getItem(position) instanceof Feed ? TYPE_FEED : TYPE_AD;
        }

        protected View getItemView(int position, View v, ViewGroup parent) {
            ViewHolder feedViewHolder = null;
            AdViewHolder adViewHolder = null;
            // Back-to-top shows once a row after position 2 is bound.
            setBackToTopVisible(position > 2);
            // With two view types declared, ListView only hands back a recycled view of the same
            // type, so the tag cast matches the holder class.
            if (v == null) {
                if (getItemViewType(position) == TYPE_FEED) {
                    v = LayoutInflater.from(mContext).inflate(R.layout.list_item_news_home, parent, false);
                    feedViewHolder = new ViewHolder(v);
                    v.setTag(feedViewHolder);
                } else {
                    v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_ad_news_home, parent, false);
                    adViewHolder = new AdViewHolder(v);
                    v.setTag(adViewHolder);
                }

            } else {
                if (getItemViewType(position) == TYPE_FEED) {
                    feedViewHolder = (ViewHolder) v.getTag();
                } else {
                    adViewHolder = (AdViewHolder) v.getTag();
                }
            }

            if (getItemViewType(position) == TYPE_FEED) {
                Feed feed = (Feed) getItem(position);
                if (feed != null && feedViewHolder != null) {
                    if (!TextUtils.isEmpty(feed.img)) {
                        Picasso.with(mContext).load(feed.img).placeholder(R.drawable.news_placeholder).fit().centerCrop().into(feedViewHolder.image);
                    } else {
                        feedViewHolder.image.setImageResource(R.drawable.news_placeholder);
                    }
                    // Day of month above the abbreviated Spanish month name, uppercased; pub_date
                    // is read as milliseconds since the epoch.
                    SimpleDateFormat format = new SimpleDateFormat("dd" + "\n" + "MMM", new Locale("es"));
                    feedViewHolder.time.setText(" " + format.format(new Date(feed.pub_date)).toUpperCase());
                    feedViewHolder.title.setText(feed.title.toUpperCase());
                    feedViewHolder.description.setText(feed.shortDescription.toLowerCase());
                }
            } else {
                final AppsFireAdItem fireAdItem = (AppsFireAdItem) getItem(position);
                if (fireAdItem != null && adViewHolder != null) {
                    // Records each distinct ad bound; the scroll listener uses the count to
                    // correct positions.
                    if (!mAdDisplayList.contains(fireAdItem)) {
                        mAdDisplayList.add(fireAdItem);
                    }
                    if (!TextUtils.isEmpty(fireAdItem.mIconurl)) {
                        Picasso.with(parent.getContext()).load(fireAdItem.mIconurl).fit().centerCrop()
                                .into(adViewHolder.ad_icon);
                    }
                    if (!TextUtils.isEmpty(fireAdItem.getScreenShotUrl())) {
                        Picasso.with(parent.getContext()).load(fireAdItem.getScreenShotUrl())
                                .placeholder(R.drawable.news_placeholder).fit().centerCrop().into(adViewHolder.image);
                    } else {
                        adViewHolder.image.setImageResource(R.drawable.news_placeholder);
                    }
                    adViewHolder.category.setText(fireAdItem.mCategory);
                    adViewHolder.description.setText(fireAdItem.mDescription);
                    adViewHolder.title.setText(fireAdItem.mTitle);
                    // Bold is reapplied on every bind, on top of the current typeface.
                    adViewHolder.title.setTypeface(adViewHolder.title.getTypeface(), Typeface.BOLD);
                }
            }
            return v;
        }

        public int getAdItemsCount() {
            return mAdDisplayList.size();
        }

        /**
         * Caches the views of one news row so they are looked up once per inflated row.
         */
        private class ViewHolder {

            public final ImageView image;
            public final TextView time;
            public final TextView title;
            public final TextView description;

            public ViewHolder(View v) {
                image = (ImageView) v.findViewById(R.id.imageNewsHome);
                time = (TextView) v.findViewById(R.id.timeNewsHome);
                title = (TextView) v.findViewById(R.id.titleNewsHome);
                description = (TextView) v.findViewById(R.id.descriptionNewsHome);
            }
        }

        /**
         * Same for an ad row; ad rows reuse the news image id for the screenshot.
         */
        private class AdViewHolder {
            public final ImageView image;
            public final ImageView ad_icon;
            public final TextView title;
            public final TextView description;
            public final TextView category;

            public AdViewHolder(View v) {
                image = (ImageView) v.findViewById(R.id.imageNewsHome);
                ad_icon = (ImageView) v.findViewById(R.id.ad_icon);
                title = (TextView) v.findViewById(R.id.title);
                description = (TextView) v.findViewById(R.id.description);
                category = (TextView) v.findViewById(R.id.category);
            }
        }

    }
}
