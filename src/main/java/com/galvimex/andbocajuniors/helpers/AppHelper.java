/*
 * Builds image URLs for teams and players on a fixed media host, picks the generic image when an
 * entity has no picture, and offers small checks for network state and match status. Team and
 * player images sit in directories bucketed by id in steps of 1000, computed by getDir or
 * getIdImage. getTeamPhotoUrl splices the size suffix chosen from PHOTO_SIZE into the team path.
 * Every URL builder logs its result at debug level.
 */
package com.galvimex.andbocajuniors.helpers;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.galvimex.andbocajuniors.R;
import com.galvimex.andbocajuniors.bo.PhotoFeed;
import com.galvimex.gsm.bo.Match;

public class AppHelper {

    public static final String URL_PHOTO_GENERIC = "http://www.sports-media.example/gsm_medias/soccer/teams/generic.png";
    public static final String URL_PHOTO_GENERIC_50 = "http://www.sports-media.example/gsm_medias/soccer/teams_50x50/generic.png";

    private static final String URL_PLAYER_PHOTO_GENERIC = "http://www.sports-media.example/gsm_medias/soccer/persons/generic.png";

    /**
     * Format arguments: the bucket directory from getDir, then the team id.
     */
    private static final String TEAM_LOGO_URL = "http://www.sports-media.example/gsm_medias/soccer/teams/%s/%s.png";
    /**
     * Positional arguments: the bucket directory as a string and the player id as an integer, so
     * %2$d needs an integral value, not a string.
     */
    private static final String PLAYER_PICTURE_URL = "http://www.sports-media.example/gsm_medias/soccer/persons/%1$s/%2$d.jpg";

    public static final String TWITTER_TIMELINE = "ExampleClubAccount";
    /**
     * Format arguments in order: the size suffix appended directly to the teams segment (empty for
     * the original size), the bucket directory, then the team id.
     */
    public static final String URL_PHOTO = "http://www.sports-media.example/gsm_medias/soccer/teams%s/%s/%s.png";

    public static final String TEXT_PLAIN = "text/plain";
    /**
     * Local file name for a team logo, filled with the team id by getLogoFileName; for id 42 it
     * gives team_logo_42.
     */
    private static final String TEAM_LOGO = "team_logo_%1$d";

    public static final String PLAYER_HOME_GOALKEEPER = "home_goalkeeper";
    public static final String PLAYER_HOME_DEFENCE = "home_defence";
    public static final String PLAYER_HOME_MIDDLE = "home_middle";
    public static final String PLAYER_HOME_ATTACK = "home_attack";
    public static final String PLAYER_AWAY_GOALKEEPER = "away_goalkeeper";
    public static final String PLAYER_AWAY_DEFENCE = "away_defence";
    public static final String PLAYER_AWAY_MIDDLE = "away_middle";
    public static final String PLAYER_AWAY_ATTACK = "away_attack";

    public static final String GOOGLE_PLAY_LINK = "https://play.google.com/store/search?q=";

    /**
     * Enum that is used to define which photo size should be used.<br>
     * <li>SMALL - the smallest version of photo (20 x 20)</li>
     * <li>MEDIUM - the medium version of photo (25 x 25)</li>
     * <li>NORMAL - the middle version of photo (50 x 50)</li>
     * <li>HIDEF - the high definition version of photo (original size)</li>
     */
    public enum PHOTO_SIZE {
        /**
         * RNDONE maps to the _rndone suffix in getTeamPhotoUrl.
         */
        SMALL, MEDIUM, NORMAL, HIDEF, RNDONE
    }

    public static String getTeamLogoUrl(long teamId, boolean hasPic) {
        // Without a picture, the 50x50 generic image is returned.
        return hasPic ? getTeamLogoUrl(teamId) : URL_PHOTO_GENERIC_50;
    }

    public static String getTeamPhotoUrl(final long tid, final PHOTO_SIZE size, final boolean hasPic) {
        // The fallback is the 50x50 generic image whatever size was asked for.
        return hasPic ? getTeamPhotoUrl(tid, size) : URL_PHOTO_GENERIC_50;
    }

    private static String getTeamLogoUrl(long teamId) {
        String url = String.format(TEAM_LOGO_URL, getDir(teamId), teamId);
        Log.d("AppHelper", "AppHelper getTeamLogoUrl " + url);
        return url;
    }

    private static String getPlayerPictureUrl(long playerId) {
        String url = String.format(PLAYER_PICTURE_URL, getDir(playerId), playerId);
        Log.d("AppHelper", "Player picture URL: '" + url + "'");
        return url;
    }

    private static String getDir(long id) {
        // Integer division truncates first, then one is added and the result is multiplied by
        // 1000. Id 1234 gives 1, then 2, then "2000"; id 999 gives "1000", and id 1000 gives
        // "2000".
        return String.valueOf((int) (Math.floor(id / 1000) + 1) * 1000);
    }

    public static String getTeamPhotoUrl(final long tid, final PHOTO_SIZE size) {
        String id = Long.toString(tid);
        String pSize;
        // HIDEF falls to the default branch and adds no suffix, leaving the plain teams path.
        switch (size) {
            case SMALL: {
                pSize = "_20x20";
            }
            break;
            case MEDIUM: {
                pSize = "_25x25";
            }
            break;
            case NORMAL: {
                pSize = "_50x50";
            }
            break;
            case RNDONE: {
                pSize = "_rndone";
            }
            break;
            default:
                pSize = "";
                break;
        }
        // For tid 1234 and NORMAL, the path pieces become teams_50x50, 2000 and 1234.png.
        final String url = String.format(URL_PHOTO, pSize, getIdImage(tid), id);
        Log.d("AppHelper", "AppHelper getTeamPhotoUrl " + url);
        return url;
    }

    public static String getPlayerPhotoUrl(long pid, boolean hasPic) {
        return hasPic ? getPlayerPictureUrl(pid) : URL_PLAYER_PHOTO_GENERIC;
    }

    private static String getIdImage(final long tid) {
        // Same bucketing as getDir, computed with double division and a long result: 1234 gives
        // 1.234, floor 1, plus one, times 1000, so "2000".
        final long dir = (long) (Math.floor(tid / 1000D) + 1) * 1000;
        return Long.toString(dir);
    }

    public static String getLogoFileName(long teamId) {
        return String.format(TEAM_LOGO, teamId);
    }

    public static String getPhotoFeedThumb(PhotoFeed feed) {
        // String.replace swaps every ".jpg" occurrence for the _n variant; a URL without ".jpg"
        // comes back unchanged.
        return feed.url.replace(".jpg", "_n.jpg");
    }

    public static String getPhotoFeedImage(PhotoFeed feed) {
        // Same rewrite with the _z suffix for the full image.
        return feed.url.replace(".jpg", "_z.jpg");
    }

    public static boolean isConnected(Context ctx) {
        final ConnectivityManager conMgr = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
        // No active network yields null, which counts as disconnected; a network still connecting
        // counts as connected.
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    public static String getMatchStatusString(Context context, int matchStatus) {
        // Statuses other than the three handled return the empty string.
        String status = "";
        switch (matchStatus) {
            case Match.STATUS_POSTPONED:
                status = context.getString(R.string.postponed);
                break;
            case Match.STATUS_SUSPENDED_FOREVER:
                status = context.getString(R.string.suspended);
                break;
            case Match.STATUS_CANCELLED:
                status = context.getString(R.string.cancelled);
                break;
            default:
                break;
        }

        return status;
    }

    public static boolean isMatchCancel(final int status) {
        final boolean isCancel;
        switch (status) {
            // These are the same three statuses getMatchStatusString labels.
            case Match.STATUS_POSTPONED:
            case Match.STATUS_SUSPENDED_FOREVER:
            case Match.STATUS_CANCELLED:
                isCancel = true;
                break;
            default:
                isCancel = false;
                break;
        }
        return isCancel;
    }
}
