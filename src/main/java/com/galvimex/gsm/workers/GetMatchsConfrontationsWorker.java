/*
 * Turns the head-to-head answer for two team ids into two lists in the request bundle. getUrl puts
 * TEAM_ID and TEAM_ID_2 from the bundle into the URL. parseJson reads the "flux" array into
 * ConfrontationEvent objects and the summary array into ConfrontationTabRow objects, then stores
 * both in the same bundle it was given.
 */
package com.galvimex.gsm.workers;

import android.content.Context;
import android.os.Bundle;

import com.foxykeep.datadroid.interfaces.BaseJsonObjectWorker;
import com.galvimex.gsm.RequestManagerHelper;
import com.galvimex.gsm.bo.ConfrontationEvent;
import com.galvimex.gsm.bo.ConfrontationTabRow;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Past meetings of two teams under "result", and the head-to-head summary rows under "Rows".
 */
public class GetMatchsConfrontationsWorker extends BaseJsonObjectWorker {

    private static final String URL = "http://www.sportsfeed.example/gsmsoccerexp/get_matchs_confrontations/%1$d/%2$d.ijson";

    private static final String FLUX = "flux";

    public GetMatchsConfrontationsWorker(Context context) {
        super(context);
    }

    @Override
    public Bundle parseJson(JSONObject json, Bundle b) {
        // A missing array gives an empty list.
        ArrayList<ConfrontationEvent> events = new ArrayList<ConfrontationEvent>();
        JSONArray flux = json.optJSONArray(FLUX);
        if (flux != null) {
            for (int i = 0; i < flux.length(); i++) {
                events.add(new ConfrontationEvent(flux.optJSONObject(i)));
            }
        }
        ArrayList<ConfrontationTabRow> rows = new ArrayList<ConfrontationTabRow>();
        // The same empty-list rule holds for the summary array.
        JSONArray table = json.optJSONArray(RequestManagerHelper.TABLE_CONFRONTATION);
        if (table != null) {
            for (int i = 0; i < table.length(); i++) {
                rows.add(new ConfrontationTabRow(table.optJSONObject(i)));
            }
        }
        b.putParcelableArrayList(RequestManagerHelper.RECEIVER_RESULT, events);
        b.putParcelableArrayList(RequestManagerHelper.ROWS, rows);
        return b;
    }

    @Override
    public String getUrl(Bundle b) {
        // Locale.US keeps the %d digits ASCII whatever the device language, so the ids form a
        // valid path.
        return String.format(Locale.US, URL, b.getLong(RequestManagerHelper.TEAM_ID), b.getLong(RequestManagerHelper.TEAM_ID_2));
    }
}
