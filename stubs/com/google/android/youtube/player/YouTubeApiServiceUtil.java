// Stand-in for the YouTube Android Player API (YouTubeApiServiceUtil), which is not available
// here. The stand-in player only hands the video to another program, so it is always available.
package com.google.android.youtube.player;

import android.content.Context;

public final class YouTubeApiServiceUtil {

    private YouTubeApiServiceUtil() {
    }

    public static YouTubeInitializationResult isYouTubeApiServiceAvailable(Context context) {
        return YouTubeInitializationResult.SUCCESS;
    }
}
