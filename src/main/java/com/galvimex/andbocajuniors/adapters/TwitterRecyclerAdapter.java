/*
 * Shows a list of tweets in a RecyclerView, with each row inflated from a layout whose root is a
 * compact tweet view. The adapter keeps its own list. setTweets replaces that list and updateTweet
 * patches one entry in place, and both then ask the RecyclerView to redraw every row. The single
 * action-button handler passed to the constructor is given to every row on each bind.
 */
package com.galvimex.andbocajuniors.adapters;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galvimex.andbocajuniors.R;
import com.galvimex.twitternetcolibv2.view.CompactTweetViewWrapperView;
import com.galvimex.twitternetcolibv2.view.TwitterActionButtonHandler;
import com.twitter.sdk.android.core.models.Tweet;

import java.util.ArrayList;
import java.util.List;

public class TwitterRecyclerAdapter extends RecyclerView.Adapter<TwitterRecyclerAdapter.TwitterViewHolder> {

    /**
     * The adapter owns this list and it is never null, so getItemCount returns 0 before any
     * setTweets call.
     */
    private List<Tweet> mTweets = new ArrayList<>();
    private TwitterActionButtonHandler mHandler;

    public TwitterRecyclerAdapter(TwitterActionButtonHandler handler) {
        mHandler = handler;
    }

    @Override
    public TwitterViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        // attachToRoot is false because the RecyclerView adds the row view itself.
        final View view = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.twitter_list_item_tweet, parent, false);

        return new TwitterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final TwitterViewHolder holder, final int position) {
        // Holders are recycled, so the handler and the tweet are both set on every bind rather
        // than once at creation.
        holder.tweetView.setActionButtonHandler(mHandler);
        holder.tweetView.setTweet(mTweets.get(position));
    }

    @Override
    public int getItemCount() {
        return mTweets.size();
    }

    /**
     * Copies the given tweets into the adapter's list, so later changes to the caller's list do
     * not reach the adapter. Passing null leaves the list empty.
     */
    public void setTweets(final List<Tweet> tweets) {
        mTweets.clear();

        if (tweets != null) {
            mTweets.addAll(tweets);
            Log.i("TWITTER", "mTweets.addAll(tweets)");
        }

        notifyDataSetChanged();
    }

    /**
     * Scans for the first tweet with the same id, replaces it and stops. If no id matches, nothing
     * changes and no redraw is requested.
     */
    public void updateTweet(final Tweet tweet) {
        for (int i = 0; i < getItemCount(); i++) {
            if (mTweets.get(i).getId() == tweet.id) {
                mTweets.set(i, tweet);
                notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Returns the adapter's own list, not a copy. A caller that changes it must notify the adapter
     * itself.
     */
    public List<Tweet> getTweets() {
        return mTweets;
    }

    public static class TwitterViewHolder extends RecyclerView.ViewHolder {

        public final CompactTweetViewWrapperView tweetView;

        public TwitterViewHolder(final View itemView) {
            super(itemView);

            // The cast needs the inflated layout's root to be a CompactTweetViewWrapperView, or it
            // throws ClassCastException.
            tweetView = (CompactTweetViewWrapperView) itemView;
        }

    }
}
