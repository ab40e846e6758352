/*
 * Fetches the team alerts saved for one device and turns each entry of the "flux" array into a
 * TeamAlert under "result". getUrl fills the two %s slots with the bundle's UserId and the app's
 * package name, so the request names both the device and the calling app.
 */
package com.galvimex.gsm.workers;

import android.content.Context;
import android.os.Bundle;

import com.foxykeep.datadroid.interfaces.BaseJsonObjectWorker;
import com.galvimex.gsm.bo.TeamAlert;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The team alerts stored on the alerts server for this device ("UserId") and this app.
 */
public class GetTeamAlertsWorker extends BaseJsonObjectWorker {

    private static final String URL = "http://www.feeds.example/gsmsocceralertes/getalertsteam/%s/%s/1.ijson";

    private static final String FLUX = "flux";

    public GetTeamAlertsWorker(Context context) {
        super(context);
    }

    @Override
    public Bundle parseJson(JSONObject json, Bundle b) {
        ArrayList<TeamAlert> alerts = new ArrayList<TeamAlert>();
        // A missing flux gives an empty list.
        JSONArray flux = json.optJSONArray(FLUX);
        if (flux != null) {
            for (int i = 0; i < flux.length(); i++) {
                alerts.add(new TeamAlert(flux.optJSONObject(i)));
            }
        }
        // As in the other workers, an empty list is still stored.
        b.putParcelableArrayList("result", alerts);
        return b;
    }

    @Override
    public String getUrl(Bundle b) {
        return String.format(URL, b.getString("UserId"), mContext.getPackageName());
    }
}
