// Stand-in for the Twitter SDK (Twitter Kit) services.StatusesService, which is not available
// here: reads and retweets tweets on the Twitter stand-in (statuses/... of API 1.1).
package com.twitter.sdk.android.core.services;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.models.Tweet;

import java.util.List;

/**
 * Each method maps its arguments to API 1.1 parameter names and passes them to TwitterApi, which
 * sends them unsigned, unlike the Twitter SDK, which attaches OAuth authorization.
 */
public class StatusesService {

    public void userTimeline(Long userId, String screenName, Integer count, Long sinceId, Long maxId,
                             Boolean trimUser, Boolean excludeReplies, Boolean contributeDetails,
                             Boolean includeRetweets, Callback<List<Tweet>> cb) {
        TwitterApi.tweets("statuses/user_timeline.json", new Object[]{"user_id", userId,
                "screen_name", screenName, "count", count, "since_id", sinceId, "max_id", maxId,
                "trim_user", trimUser, "exclude_replies", excludeReplies,
                "contributor_details", contributeDetails, "include_rts", includeRetweets}, cb);
    }

    public void show(Long id, Boolean trimUser, Boolean includeMyRetweet, Boolean includeEntities,
                     Callback<Tweet> cb) {
        TwitterApi.tweet("GET", "statuses/show.json", new Object[]{"id", id, "trim_user", trimUser,
                "include_my_retweet", includeMyRetweet, "include_entities", includeEntities}, cb);
    }

    public void retweet(Long id, Boolean trimUser, Callback<Tweet> cb) {
        TwitterApi.tweet("POST", "statuses/retweet/" + id + ".json", new Object[]{"trim_user", trimUser}, cb);
    }

    public void unretweet(Long id, Boolean trimUser, Callback<Tweet> cb) {
        TwitterApi.tweet("POST", "statuses/unretweet/" + id + ".json", new Object[]{"trim_user", trimUser}, cb);
    }
}
