/*
 * Gets an ad payload as JSON, either from the network or from a copy kept in preferences, and
 * returns it parsed as an AppsFireAd under "result". start picks the source from the age of the
 * last download. On the cached path it sets FROM_PREFS in the bundle before parsing, so parseJson
 * does not write the same JSON back to preferences.
 */
package com.galvimex.andbocajuniors.data.worker;

import android.content.Context;
import android.os.Bundle;
import android.text.format.DateUtils;

import com.foxykeep.datadroid.interfaces.BaseJsonObjectWorker;
import com.galvimex.andbocajuniors.bo.appsfiread.AppsFireAd;
import com.galvimex.andbocajuniors.helpers.PrefsHelper;

import org.json.JSONObject;

public class GetAppsFireAdsWorker extends BaseJsonObjectWorker {

    /**
     * Bundle flag set only by the cached path in start; parseJson reads it to tell a cached
     * payload from a fresh download.
     */
    private static final String FROM_PREFS = "extra_from_prefs";

    private static final String URL = "http://api.appsfire.com/v2/ads/get?"
            + "apikey=YOUR_APPSFIRE_API_KEY"
            + "&token=YOUR_APPSFIRE_TOKEN"
            + "&os=android"
            + "&forceRefresh=1";

    public GetAppsFireAdsWorker(Context context) {
        super(context);
    }

    @Override
    public Bundle parseJson(JSONObject json, Bundle b) {
        AppsFireAd appsFireAd = new AppsFireAd(json);
        // Only a payload with a non-empty ad list is stored, so an empty response never replaces
        // the cached ad.
        if(appsFireAd.getAds() != null && !appsFireAd.getAds().isEmpty()) {
            boolean isFromPrefs = b.getBoolean(FROM_PREFS, false);
            if (!isFromPrefs) {
                PrefsHelper.saveAdAppsFire(mContext, json.toString());
            }
        }

        // "result" is set whether or not any ads were found.
        b.putParcelable("result", appsFireAd);
        return b;
    }

    @Override
    public Bundle start(Bundle b) {
        long lastModified = PrefsHelper.getTimeWhenAdDownloaded(mContext);

        // Reload from the network only when the cached ad is older than 5 minutes
        long diff = System.currentTimeMillis() - lastModified;
        // Integer division drops the remainder, so the network is used only from six whole minutes
        // on: a gap of 5 min 59 s gives 5 and stays on the cache, while 6 min gives 6 and reloads.
        // A zero or negative diff, such as a saved time in the future, also stays on the cache.
        if(diff > 0 && diff / DateUtils.MINUTE_IN_MILLIS > 5) {
            return super.start(b);
        } else {
            String adJson = PrefsHelper.getAdRequest(mContext);

            b.putBoolean(FROM_PREFS, true);

            // The cached string goes through the string overload of parseJson, and the raw JSON is
            // added under "json" next to the parsed result.
            Bundle bundle = parseJson(adJson, b);
            if(bundle != null) {
                bundle.putString("json", adJson);
            }
            return bundle;
        }
    }

    @Override
    public String getUrl(Bundle b) {
        return URL;
    }
}
