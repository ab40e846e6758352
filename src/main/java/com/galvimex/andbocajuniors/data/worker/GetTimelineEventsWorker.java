/*
 * Downloads the event timeline for one match and splits it into named groups of TimelineEvent
 * lists. getUrl builds the address from the "match_id" request value. parseJson reads a list of
 * group keys, stores each group's events under its own key, and stores the key list under
 * "Indexes" so callers know which keys to read.
 */
package com.galvimex.andbocajuniors.data.worker;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.foxykeep.datadroid.interfaces.BaseJsonObjectWorker;
import com.galvimex.andbocajuniors.bo.TimelineEvent;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetTimelineEventsWorker extends BaseJsonObjectWorker {


    private static final String INDEX = "index";
    private static final String FLUX = "flux";

    private static final String LOG_TAG = GetTimelineEventsWorker.class.getSimpleName();
    private static final String URL = "http://www.fanfeed.example/gsmsoccerexp/match_event_timeline/%s/pt.ijson";

    public GetTimelineEventsWorker(Context context) {
        super(context);
    }

    @Override
    public Bundle parseJson(JSONObject json, Bundle resultData) {
        ArrayList<String> indexesList = new ArrayList<String>();
        try {
            json = json.optJSONObject(FLUX);
            // "index" lists the keys of the event arrays held in the nested "flux" object
            JSONArray indexArray = json.optJSONArray(INDEX);
            if (indexArray != null) {
                for (int i = 0; i < indexArray.length(); i++) {
                    indexesList.add(indexArray.getString(i));
                }

            }
            // The event arrays are read from a second "flux" object nested inside the first; if it
            // is absent, only the key list is returned.
            json = json.optJSONObject(FLUX);
            if (json != null) {
                for (String key : indexesList) {
                    ArrayList<TimelineEvent> items = new ArrayList<TimelineEvent>();
                    JSONArray indexedArray = json.optJSONArray(key);
                    if (indexedArray != null) {
                        for (int i = 0; i < indexedArray.length(); i++) {
                            JSONObject timelineEvent = indexedArray.getJSONObject(i);
                            items.add(new TimelineEvent(timelineEvent));
                        }
                    }
                    // A key listed in "index" without a matching array still gets an empty list,
                    // so callers can read every listed key.
                    resultData.putParcelableArrayList(key, items);

                }
            }
        } catch (JSONException e) {
            // A parse error is logged, not thrown, and the groups and keys read before the failure
            // are still returned.
            Log.e(LOG_TAG, "Error while parse", e);
        }

        resultData.putStringArrayList("Indexes", indexesList);
        return resultData;
    }

	@Override
	public String getUrl(Bundle data) {
        // A missing id defaults to 0, and an id of 1234 yields
        // ".../match_event_timeline/1234/pt.ijson".
        long id = data.getLong("match_id", 0);
        return String.format(URL, id);
	}

}
