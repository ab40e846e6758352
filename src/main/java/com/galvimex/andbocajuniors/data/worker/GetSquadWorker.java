/*
 * Fetches the squad list from a fixed endpoint and turns each object in the response's "data"
 * array into a Player, stored in the result bundle. The base worker calls getUrl to pick the
 * request address and parseJson to convert the returned JSON object.
 */
package com.galvimex.andbocajuniors.data.worker;

import android.content.Context;
import android.os.Bundle;

import com.foxykeep.datadroid.interfaces.BaseJsonObjectWorker;
import com.galvimex.andbocajuniors.bo.Player;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetSquadWorker extends BaseJsonObjectWorker {

    private static final String URL = "http://www.club-api.example/api/getSquad";

    private static final String DATA = "data";

    public GetSquadWorker(Context context) {
        super(context);
    }

    @Override
    public Bundle parseJson(JSONObject json, Bundle resultData) {
        final ArrayList<Player> players = new ArrayList<Player>();
        final JSONArray array = json.optJSONArray(DATA);
        for (int i = 0; i < array.length(); i++) {
            players.add(new Player(array.optJSONObject(i)));
        }
        // Callers read the list under the "result" key, and elements keep the order of the JSON
        // array.
        resultData.putParcelableArrayList("result", players);
        return resultData;
    }

    @Override
    public String getUrl(Bundle data) {
        return URL;
    }

}
