// Stand-in for the YouTube Android Player API (YouTubeApiServiceUtil), which is not available
// here. The stand-in player only hands the video to another program, so the service is there
// when some installed program views YouTube links.
package com.google.android.youtube.player;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class YouTubeApiServiceUtil {

    private YouTubeApiServiceUtil() {
    }

    public static YouTubeInitializationResult isYouTubeApiServiceAvailable(Context context) {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/watch"));
        return context.getPackageManager().resolveActivity(view, 0) != null
                ? YouTubeInitializationResult.SUCCESS : YouTubeInitializationResult.SERVICE_MISSING;
    }
}
