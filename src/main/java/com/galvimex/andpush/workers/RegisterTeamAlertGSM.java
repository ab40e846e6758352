/*
 * getUrl builds the request from a Bundle made by RequestManagerHelper.getRegisterTeamAlertBundle,
 * and parseJson later reads the answer with that same Bundle. The competition id is sent but not
 * cached: the stored entry is keyed by team only, so registering one team for two competitions
 * keeps the switches of the last one accepted.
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
 * Sends this device's alert switches for a team to the alerts server, and once it accepts them
 * stores them in CacheHelper.
 */
public class RegisterTeamAlertGSM extends BaseJsonObjectWorker {

    private static final String URL = "http://www.feeds.example/gsmsocceralertes/setteamalert/%s/%s/1.ijson?team=%d&comp=%d&but=%d&temp=%d&compo=%d&token=%s&lng=%s";

    public RegisterTeamAlertGSM(Context context) {
        super(context);
    }

    @Override
    public Bundle parseJson(JSONObject json, Bundle b) {
        // Any other status, or none, leaves the cache untouched.
        if ("ok".equals(json.optString("status"))) {
            CacheHelper.setTeamAlert(mContext, b.getLong(RequestManagerHelper.TEAM_ID), b.getBoolean(RequestManagerHelper.GOALS),
                    b.getBoolean(RequestManagerHelper.EVENTS), b.getBoolean(RequestManagerHelper.LINEUPS));
        }
        return b;
    }

    @Override
    public String getUrl(Bundle b) {
        // Numbers use Locale.US so they stay ASCII, while the language slot takes the device's
        // default locale, e.g. "fr" on a French device.
        return String.format(Locale.US, URL, AlertHelper.getUUID(mContext), mContext.getPackageName(),
                b.getLong(RequestManagerHelper.TEAM_ID), b.getLong(RequestManagerHelper.COMP_ID),
                b.getBoolean(RequestManagerHelper.GOALS) ? 1 : 0, b.getBoolean(RequestManagerHelper.EVENTS) ? 1 : 0,
                b.getBoolean(RequestManagerHelper.LINEUPS) ? 1 : 0, Uri.encode(AlertHelper.getRegistrationId(mContext)),
                Locale.getDefault().getLanguage());
    }
}
