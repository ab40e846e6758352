/*
 * Turns a video feed entry into an intent for the YouTube standalone player.
 */
package com.galvimex.andbocajuniors.helpers;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.google.android.youtube.player.YouTubeStandalonePlayer;
import com.galvimex.andbocajuniors.R;
import com.galvimex.andbocajuniors.bo.VideoFeed;

public class YoutubeHelper {
    public static Intent getYoutubeIntent(Activity context, VideoFeed feed) {
        // The video id is the link's "v" query parameter; it is null when the link has none.
        String id = Uri.parse(feed.v_lnk).getQueryParameter("v");
        // Starts at 0 ms with autoplay on and lightbox mode off.
        return YouTubeStandalonePlayer.createVideoIntent(context, context.getString(R.string.youtube_api_key), id, 0, true, false);
    }
}
