/*
 * Shows a tweet with a row of reply, retweet and favourite buttons beneath it, and sends button
 * presses to a handler. The constructor builds a vertical layout with the CompactTweetView on top
 * and a horizontal row of three text buttons below. setTweet fills both parts from one Tweet, and
 * onClick forwards that tweet. Clicks do nothing until both setActionButtonHandler and setTweet
 * have been called.
 */
package com.galvimex.twitternetcolibv2.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.twitter.sdk.android.core.models.Tweet;
import com.twitter.sdk.android.tweetui.CompactTweetView;

/**
 * A compact tweet with a row of reply, retweet and favourite buttons under it. The buttons show
 * the counts and whether the tweet is retweeted or favourited, and hand the tweet to the
 * TwitterActionButtonHandler.
 */
public class CompactTweetViewWrapperView extends LinearLayout implements View.OnClickListener {

    private static final int COLOR_RETWEETED = 0xFF19CF86;
    private static final int COLOR_FAVORITED = 0xFFE0245E;

    private final CompactTweetView mTweetView;
    private final TextView mAnswer;
    private final TextView mRetweet;
    private final TextView mFavorite;
    private final ColorStateList mDefaultColors;

    private Tweet mTweet;
    private TwitterActionButtonHandler mHandler;

    public CompactTweetViewWrapperView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTweetView = new CompactTweetView(context, null);
        addView(mTweetView);
        LinearLayout actions = new LinearLayout(context);
        addView(actions);
        mAnswer = addButton(actions, "↩");
        mRetweet = addButton(actions, null);
        mFavorite = addButton(actions, null);
        // The answer button's colors are taken before any tint is applied, so setTweet can restore
        // the default look on a view that earlier showed a retweeted or favourited tweet.
        mDefaultColors = mAnswer.getTextColors();
    }

    private TextView addButton(LinearLayout parent, String text) {
        TextView button = new TextView(getContext());
        button.setText(text);
        button.setGravity(Gravity.CENTER);
        // 8 dp converted to pixels, e.g. 16 px at a density of 2.0.
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        button.setPadding(padding, padding, padding, padding);
        button.setOnClickListener(this);
        // Width 0 with weight 1 splits the row equally among the three buttons.
        parent.addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return button;
    }

    public void setActionButtonHandler(TwitterActionButtonHandler handler) {
        mHandler = handler;
    }

    public void setTweet(Tweet tweet) {
        mTweet = tweet;
        mTweetView.setTweet(tweet);
        mRetweet.setText("RT " + tweet.retweetCount);
        // Both states set a color, so a reused view does not keep the previous tweet's tint.
        if (tweet.retweeted) {
            mRetweet.setTextColor(COLOR_RETWEETED);
        } else {
            mRetweet.setTextColor(mDefaultColors);
        }
        mFavorite.setText((tweet.favorited ? "★ " : "☆ ") + tweet.favoriteCount);
        if (tweet.favorited) {
            mFavorite.setTextColor(COLOR_FAVORITED);
        } else {
            mFavorite.setTextColor(mDefaultColors);
        }
    }

    @Override
    public void onClick(View v) {
        if (mHandler == null || mTweet == null) {
            return;
        }
        if (v == mAnswer) {
            mHandler.onAnswer(mTweet);
        } else if (v == mRetweet) {
            mHandler.onRetweet(mTweet);
        } else {
            mHandler.onFavorite(mTweet);
        }
    }
}
