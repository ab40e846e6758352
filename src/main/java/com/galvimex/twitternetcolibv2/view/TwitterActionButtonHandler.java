package com.galvimex.twitternetcolibv2.view;

import com.twitter.sdk.android.core.models.Tweet;

/**
 * Receives the reply, retweet and favourite buttons of a CompactTweetViewWrapperView.
 */
public interface TwitterActionButtonHandler {

    void onAnswer(Tweet tweet);

    void onRetweet(Tweet tweet);

    void onFavorite(Tweet tweet);
}
