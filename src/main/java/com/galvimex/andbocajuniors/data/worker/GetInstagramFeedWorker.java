/*
 * Builds the URL for a user's recent media, or follows a paging URL the caller passes in. The
 * whole JSON response is wrapped in an InstagramFeeds and returned under "result".
 */
package com.galvimex.andbocajuniors.data.worker;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.foxykeep.datadroid.interfaces.BaseJsonObjectWorker;
import com.galvimex.andbocajuniors.R;
import com.galvimex.andbocajuniors.bo.InstagramFeeds;

import java.util.Locale;

import org.json.JSONObject;

public class GetInstagramFeedWorker extends BaseJsonObjectWorker {

    private static final String URL = "https://api.instagram.com/v1/users/%s/media/recent?client_id=%s";

    public GetInstagramFeedWorker(Context context) {
        super(context);
    }

    @Override
    public Bundle parseJson(JSONObject json, Bundle b) {
        InstagramFeeds result = new InstagramFeeds(json);
        b.putParcelable("result", result);

        return b;
    }

    @Override
    public String getUrl(Bundle b) {
        String nextUrl = b.getString("next_url");
        // A non-empty "next_url" is used as it is, so paging requests skip the id and client_id
        // below. The first-page URL is built only when next_url is null or empty.
        if(TextUtils.isEmpty(nextUrl)) {
            // A value in the bundle wins; the string resource is used only when the key is absent
            // or null.
            String id = b.getString("id", mContext.getString(R.string.instagram_user_id));

            String clientId = b.getString("client_id", mContext.getString(R.string.instagram_client_id));

            // Locale.US keeps the formatted URL the same whatever the device locale.
            nextUrl = String.format(Locale.US, URL, id, clientId);
        }
        return nextUrl;
    }
}
