/*
 * Parses a month's calendar payload. Its "index" array lists keys into the "flux" object, and each
 * key holds an array of matches. Matches from every key are flattened, in index order, into one
 * list in a nested bundle under "result". The keys go under "Indexes" and the payload's
 * "current_index" under "Index". On a JSONException the caller still gets "result" and "Indexes",
 * holding whatever was collected before the failure.
 */
package com.galvimex.andbocajuniors.data.worker;

import android.content.Context;
import android.os.Bundle;

import com.galvimex.gsm.bo.Match;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetCalendarByMonthWorker extends com.galvimex.gsm.workers.GetCalendarByMonthWorker {

    /**
     * Key of the match list inside the nested "result" bundle, not in the caller's bundle.
     */
    public static final String CALENDAR_MATCHES = "calendar_matches";

    private static final String FLUX = "flux";
    private static final String INDEX = "index";
    private static final String CURRENT_INDEX = "current_index";

    public GetCalendarByMonthWorker(Context context) {
        super(context);
    }

    @Override
    public Bundle parseJson(final String json, final Bundle b) {

        // The matches live in this separate bundle, while the index keys and current index go
        // straight into the caller's bundle b.
        Bundle result = new Bundle();
        ArrayList<String> index = new ArrayList<String>();

        try {
            JSONObject jsonObject = new JSONObject(json);

            JSONArray indexes = jsonObject.optJSONArray(INDEX);
            JSONObject feed = jsonObject.optJSONObject(FLUX);

            int length = indexes.length();
            ArrayList<Match> items = new ArrayList<Match>();

            for (int i = 0; i < length; i++) {
                String currentIndex = indexes.optString(i);
                index.add(currentIndex);
                JSONArray matches = feed.optJSONArray(currentIndex);
                for (int j = 0; j < matches.length(); j++) {
                    items.add(new Match (mContext, matches.optJSONObject(j)));
                }
            }

            result.putParcelableArrayList(CALENDAR_MATCHES, items);
            // Read after the match list is stored, so a missing "current_index" throws but keeps
            // the matches and leaves out only "Index".
            int currentIndex = jsonObject.getInt(CURRENT_INDEX);
            b.putInt("Index", currentIndex);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        b.putBundle("result", result);
        b.putStringArrayList("Indexes", index);

        return b;
    }
}
