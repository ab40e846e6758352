// Stand-in for the Twitter SDK (Twitter Kit) tweetui.CompactTweetView, which is not available
// here: shows a tweet's author, age and text.
package com.twitter.sdk.android.tweetui;

import android.content.Context;
import android.graphics.Typeface;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.twitter.sdk.android.core.models.Tweet;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class CompactTweetView extends LinearLayout {

    private final TextView mAuthor;
    private final TextView mText;

    public CompactTweetView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mAuthor = new TextView(context);
        mAuthor.setTypeface(Typeface.DEFAULT_BOLD);
        addView(mAuthor);
        mText = new TextView(context);
        addView(mText);
    }

    public void setTweet(Tweet tweet) {
        String author = tweet.user != null ? tweet.user.name + " @" + tweet.user.screenName : "";
        try {
            long time = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.ENGLISH).parse(tweet.createdAt).getTime();
            author += " · " + DateUtils.getRelativeTimeSpanString(time);
        } catch (ParseException e) {
            // A tweet without a readable date shows no age.
        }
        mAuthor.setText(author);
        mText.setText(tweet.text);
    }
}
