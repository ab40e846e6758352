// Stand-in for the Twitter SDK (Twitter Kit) tweetcomposer.TweetComposer, which is not available
// here. show() opens Twitter's web composer (the tweet intent URL) with the text filled in.
package com.twitter.sdk.android.tweetcomposer;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class TweetComposer {

    public static class Builder {

        private final Context mContext;
        private String mText = "";

        public Builder(Context context) {
            mContext = context;
        }

        public Builder text(String text) {
            mText = text;
            return this;
        }

        public void show() {
            Uri uri = Uri.parse("https://twitter.com/intent/tweet").buildUpon()
                    .appendQueryParameter("text", mText).build();
            mContext.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        }
    }
}
