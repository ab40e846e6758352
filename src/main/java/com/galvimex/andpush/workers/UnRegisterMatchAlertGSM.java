/*
 * getUrl builds the request from a Bundle made by
 * RequestManagerHelper.getUnregisterMatchAlertBundle, and parseJson later reads the answer with
 * that same Bundle. Unlike the register workers, the request carries neither switches nor
 * registration token, only the install id, package name and match id.
 */
package com.galvimex.andpush.workers;

import android.content.Context;
import android.os.Bundle;

import com.foxykeep.datadroid.interfaces.BaseJsonObjectWorker;
import com.galvimex.andpush.data.AlertHelper;
import com.galvimex.andpush.data.RequestManagerHelper;
import com.galvimex.andpush.db.CacheHelper;

import java.util.Locale;

import org.json.JSONObject;

/**
 * Removes this device's alerts for one match from the alerts server, and once it accepts drops
 * the match from CacheHelper.
 */
public class UnRegisterMatchAlertGSM extends BaseJsonObjectWorker {

    private static final String URL = "http://www.feeds.example/gsmsocceralertes/delmatchalert/%s/%s/1.ijson?match=%d";

    public UnRegisterMatchAlertGSM(Context context) {
        super(context);
    }

    @Override
    public Bundle parseJson(JSONObject json, Bundle b) {
        // On any other status the stored entry stays, so the match still reads as having alerts.
        if ("ok".equals(json.optString("status"))) {
            CacheHelper.removeMatchAlert(mContext, b.getLong(RequestManagerHelper.MATCH_ID));
        }
        return b;
    }

    @Override
    public String getUrl(Bundle b) {
        return String.format(Locale.US, URL, AlertHelper.getUUID(mContext), mContext.getPackageName(),
                b.getLong(RequestManagerHelper.MATCH_ID));
    }
}
