/*
 * getUrl builds the request from a Bundle made by RequestManagerHelper.getRegisterAllMatchBundle,
 * and parseJson later reads the answer with that same Bundle, so the ids cached are the ids sent.
 * The Bundle must carry a MATCH_IDS array, since both steps read it.
 */
package com.galvimex.andpush.workers;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.foxykeep.datadroid.interfaces.BaseJsonObjectWorker;
import com.galvimex.andpush.data.AlertHelper;
import com.galvimex.andpush.data.RequestManagerHelper;
import com.galvimex.andpush.db.CacheHelper;

import java.util.Locale;

import org.json.JSONObject;

/**
 * Sends the same alert switches for a list of matches to the alerts server in one request, and
 * once it accepts them stores one CacheHelper entry per match.
 */
public class RegisterAllMatchAlertGSM extends BaseJsonObjectWorker {

    private static final String URL = "http://www.feeds.example/gsmsocceralertes/setmatchalerts/%s/%s/1.ijson?matches=%s&but=%d&temp=%d&compo=%d&token=%s";

    public RegisterAllMatchAlertGSM(Context context) {
        super(context);
    }

    @Override
    public Bundle parseJson(JSONObject json, Bundle b) {
        // Any other status, or none, leaves the cache untouched.
        if ("ok".equals(json.optString("status"))) {
            CacheHelper.setMatchAlerts(mContext, b.getLongArray(RequestManagerHelper.MATCH_IDS), b.getBoolean(RequestManagerHelper.GOALS),
                    b.getBoolean(RequestManagerHelper.EVENTS), b.getBoolean(RequestManagerHelper.LINEUPS));
        }
        return b;
    }

    @Override
    public String getUrl(Bundle b) {
        // Ids joined by commas, e.g. "12,15,40".
        StringBuilder ids = new StringBuilder();
        for (long id : b.getLongArray(RequestManagerHelper.MATCH_IDS)) {
            // The comma goes before each id but the first, so {12, 15} gives "12,15".
            if (ids.length() > 0) {
                ids.append(',');
            }
            ids.append(id);
        }
        // Locale.US keeps the digits ASCII on any device; each flag is sent as 1 or 0 in goals,
        // events, lineups order.
        return String.format(Locale.US, URL, AlertHelper.getUUID(mContext), mContext.getPackageName(), ids,
                b.getBoolean(RequestManagerHelper.GOALS) ? 1 : 0, b.getBoolean(RequestManagerHelper.EVENTS) ? 1 : 0,
                b.getBoolean(RequestManagerHelper.LINEUPS) ? 1 : 0, Uri.encode(AlertHelper.getRegistrationId(mContext)));
    }
}
