/*
 * Shows a user's timeline in a vertically scrolling RecyclerView. loadData starts a refresh with
 * no maxId, and loadMore with an id fetches older tweets. Each response passes through
 * updateTweets, which merges it into mTweets against the set of ids already seen and hands the
 * list to the adapter; refreshes go to the head and older pages to the tail. The ViewSwitcher
 * moves to its second child after a success, a failure or a skipped page. Reply, retweet and
 * favourite taps go through DefaultActionButtonHandler, which asks for login first and writes each
 * changed tweet back into the adapter.
 */
package com.galvimex.andbocajuniors.fragments.twitter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewSwitcher;

import com.galvimex.andbocajuniors.R;
import com.galvimex.andbocajuniors.adapters.TwitterRecyclerAdapter;
import com.galvimex.twitternetcolibv2.TwitterApiCallback;
import com.galvimex.twitternetcolibv2.fragment.BaseTwitterFragment;
import com.galvimex.twitternetcolibv2.util.TwitterUtil;
import com.galvimex.twitternetcolibv2.view.TwitterActionButtonHandler;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.models.Tweet;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;
import com.twitter.sdk.android.tweetui.TweetUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class TwitterRecyclerFragment extends BaseTwitterFragment {

    /**
     * Argument key for the screen name; getScreenName reads it before falling back to the XML
     * attribute.
     */
    public static final String EXTRA_SCREEN_NAME = "extra_screen_name";

    private RecyclerView mRecyclerView;
    private TwitterRecyclerAdapter mRecyclerAdapter;

    private ViewSwitcher mSwitcher;

    private String mScreenName;
    /**
     * Starts true and is set by updateTweets after each older page. Once a page adds no unseen
     * tweet it becomes false and loadMore stops asking for older pages, and a refresh never sets
     * it back.
     */
    private boolean mHasMore = true;
    /**
     * Ids of every tweet merged so far, across all pages. It is used to skip a tweet that is
     * already listed, and nothing clears it.
     */
    private Set<Long> mTweetIds = new HashSet<>();
    /**
     * Backing list handed to the adapter; mergeTweets rebuilds it from the adapter's current list
     * plus the new page on every response.
     */
    private List<Tweet> mTweets = new ArrayList<>();

    /**
     * Stores the screen name in the arguments Bundle, which the framework keeps across recreation,
     * and getScreenName then prefers it over any XML attribute.
     */
    public static TwitterRecyclerFragment newInstance(final String screenName) {
        final Bundle args = new Bundle();
        args.putString(EXTRA_SCREEN_NAME, screenName);
        final TwitterRecyclerFragment fragment = new TwitterRecyclerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.twitter_recycler_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        mRecyclerAdapter = new TwitterRecyclerAdapter(new DefaultActionButtonHandler());
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(view.getContext(), LinearLayoutManager.VERTICAL, false));
        mRecyclerView.setAdapter(mRecyclerAdapter);
        mSwitcher = (ViewSwitcher) view.findViewById(R.id.content_switcher);
        // The adapter, recycler view and switcher are assigned before super.onViewCreated runs, so
        // a load the base class may start there already finds them in place.
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected final void loadData() {
        // A null maxId means a refresh: loadMore always sends it and the result is merged at the
        // head.
        loadMore(null);
    }

    protected final void updateTweets(final List<Tweet> tweets, final boolean addToHead) {
        // The adapter's list is passed as the old tweets; when it is empty, mergeTweets keeps what
        // mTweets already held instead of clearing it.
        final boolean hasNewTweets = mergeTweets(mTweets, mRecyclerAdapter.getTweets(), tweets, addToHead);
        if (!addToHead) {
            // Only an older page can end paging. For example, a page whose tweets were all merged
            // already gives false, and no later loadMore with an id is sent.
            mHasMore = hasNewTweets;
        }
        mRecyclerAdapter.setTweets(mTweets);
    }

    protected boolean hasMore() {
        return mHasMore;
    }

    /**
     * Once mHasMore is false no page of older tweets is requested, and the switcher still moves to
     * its second child so the view does not stay stuck on the first. A refresh (no maxId) is always
     * sent.
     */
    protected void loadMore(final Long maxId) {
        if (maxId == null || hasMore()) {
            load(maxId, new TwitterApiCallback<List<Tweet>>() {
                @Override
                public void success(Result<List<Tweet>> result) {
                    // Shows the switcher's second child whatever the page holds, including a page
                    // that adds nothing.
                    mSwitcher.setDisplayedChild(1);
                    // addToHead is true exactly when this was a refresh, so new tweets go on top
                    // and older pages go below.
                    updateTweets(result.data, maxId == null);
                }

                @Override
                protected void retry(Callback<List<Tweet>> callback) {
                    // Retry repeats the same request with the same maxId, reporting to the
                    // callback it is given.
                    load(maxId, callback);
                }

                @Override
                protected void fail(TwitterException e) {
                    Log.e(getClass().getSimpleName(), "can't load tweets", e);
                    // Moves off the first child on failure too, so a failed load ends like an
                    // empty one apart from the log entry.
                    mSwitcher.setDisplayedChild(1);
                }
            });
        } else {
            mSwitcher.setDisplayedChild(1);
        }
    }

    /**
     * Copies oldTweets into dest, then adds each new tweet whose id is not in mTweetIds.
     * Duplicates inside newTweets are skipped as well. Returns true if at least one tweet was
     * added. An empty oldTweets (a new view's adapter) keeps what dest already holds.
     */
    private boolean mergeTweets(final List<Tweet> dest, final List<Tweet> oldTweets, final List<Tweet> newTweets, final boolean addToHead) {
        if (!oldTweets.isEmpty()) {
            dest.clear();
        }
        dest.addAll(oldTweets);
        boolean result = false;
        if (addToHead) {
            // Walking newTweets from the end and inserting each at index 0 keeps their order: for
            // [A, B, C] on top of [D, E], C, then B, then A go in front, giving [A, B, C, D, E].
            for (int i = newTweets.size() - 1; i >= 0; --i) {
                final Tweet tweet = newTweets.get(i);
                if (!mTweetIds.contains(tweet.id)) {
                    mTweetIds.add(tweet.id);
                    dest.add(0, tweet);
                    result = true;
                }
            }
        } else {
            for (final Tweet tweet : newTweets) {
                // Appending in list order puts the page below the tweets already listed. Ids are
                // recorded as they are added, so a repeat later in the same page is dropped.
                if (!mTweetIds.contains(tweet.id)) {
                    mTweetIds.add(tweet.id);
                    dest.add(tweet);
                    result = true;
                }
            }
        }
        return result;
    }

    @Override
    public void onInflate(final Activity activity, final AttributeSet attrs, final Bundle savedInstanceState) {
        super.onInflate(activity, attrs, savedInstanceState);
        // Reads the tw_screen_name attribute from the fragment's XML tag; it is only the fallback
        // used when the fragment has no arguments.
        final TypedArray typedArray = activity.obtainStyledAttributes(attrs, new int[]{R.attr.tw_screen_name});
        mScreenName = typedArray.getString(0);
        // The TypedArray must be recycled once the value is read so the framework can reuse it.
        typedArray.recycle();
    }

    protected void load(final Long maxId, final Callback<List<Tweet>> callback) {
        final String screenName = getScreenName();
        // Arguments in order: no user id, the screen name, up to 50 tweets, no since id, the given
        // maxId as upper bound, trimUser unset, replies excluded, and contributor details and
        // retweet inclusion unset. A null maxId asks for the newest tweets.
        TwitterCore.getInstance().getApiClient().getStatusesService().userTimeline
                (null, screenName, 50, null, maxId, null, true, null, null, callback);
    }

    protected String getScreenName() {
        // Arguments win whenever they exist: a Bundle without the key yields null rather than the
        // XML value.
        return getArguments() != null ? getArguments().getString(EXTRA_SCREEN_NAME) : mScreenName;
    }

    private class DefaultActionButtonHandler implements TwitterActionButtonHandler {

        /**
         * Shared by favourite create and destroy; the service returns the updated tweet, which
         * replaces the listed copy in the adapter.
         */
        private Callback<Tweet> mCallBack = new Callback<Tweet>() {
            @Override
            public void success(Result<Tweet> result) {
                mRecyclerAdapter.updateTweet(result.data);
            }

            @Override
            public void failure(TwitterException e) {
                Log.e("TwitterUtil", "Can't perform action", e);
            }
        };

        /**
         * Returns false at once when not logged in. The dialog's OK button clicks the inherited
         * mLoginButton, and the tapped action is not repeated after login.
         */
        private boolean checkLogin() {
            boolean loggedIn = true;
            if (!TwitterUtil.isLogin()) {
                new AlertDialog.Builder(getActivity())
                        .setCancelable(true)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mLoginButton.performClick();
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, null)
                        .setMessage(R.string.tw_auth_required_message)
                        .setTitle(R.string.tw_auth_required_title)
                        .show();
                loggedIn = false;
            }
            return loggedIn;
        }

        @Override
        public void onAnswer(Tweet tweet) {
            if (checkLogin()) {
                // Opens the composer prefilled with "@screenName " so the text starts as a reply
                // mention.
                new TweetComposer.Builder(getActivity())
                        .text("@" + tweet.user.screenName + " ")
                        .show();
            }
        }

        @Override
        public void onRetweet(Tweet tweet) {
            if (checkLogin()) {
                // The tweet's current retweeted flag picks the call, so each tap toggles it; false
                // is passed as trimUser.
                if (tweet.retweeted) {
                    TwitterCore.getInstance().getApiClient().getStatusesService().unretweet
                            (tweet.id, false, new RetweetResultCallback(tweet));
                } else {
                    TwitterCore.getInstance().getApiClient().getStatusesService().retweet
                            (tweet.id, false, new RetweetResultCallback(tweet));
                }
            }
        }

        @Override
        public void onFavorite(Tweet tweet) {
            if (checkLogin()) {
                // Same toggle on the favorited flag; true asks for entities to be included in the
                // returned tweet.
                if (tweet.favorited) {
                    TwitterCore.getInstance().getApiClient().getFavoriteService()
                            .destroy(tweet.id, true, mCallBack);
                } else {
                    TwitterCore.getInstance().getApiClient().getFavoriteService()
                            .create(tweet.id, true, mCallBack);
                }
            }
        }

        private class RetweetResultCallback extends Callback<Tweet> {
            /**
             * The tweet that was tapped, kept so its id can be reloaded when the response has no
             * retweeted status.
             */
            private final Tweet mOriginalTweet;

            RetweetResultCallback(final Tweet originalTweet) {
                this.mOriginalTweet = originalTweet;
            }

            @Override
            public void success(Result<Tweet> result) {
                // A retweet response is a new status that wraps the original in retweetedStatus,
                // so that inner tweet, with its updated flags, replaces the listed one.
                if (result.data.retweetedStatus != null) {
                    mRecyclerAdapter.updateTweet(result.data.retweetedStatus);
                } else {
                    // Reload the original tweet rather than using the status that was just created.
                    final long id = mOriginalTweet.id;
                    TweetUtils.loadTweet(id, new Callback<Tweet>() {
                        @Override
                        public void success(Result<Tweet> result) {
                            mRecyclerAdapter.updateTweet(result.data);
                        }

                        @Override
                        public void failure(TwitterException e) {
                            Log.e("TwitterUtil", "Can't load tweet", e);
                        }
                    });
                }
            }

            @Override
            public void failure(TwitterException e) {
                Log.e("TwitterUtil", "Can't perform action", e);
            }
        }
    }
}
