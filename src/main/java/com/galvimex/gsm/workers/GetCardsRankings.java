package com.galvimex.gsm.workers;

import android.content.Context;
import android.os.Bundle;

import com.foxykeep.datadroid.interfaces.BaseJsonObjectWorker;
import com.galvimex.gsm.bo.Player;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Card ranking of a competition season, in rank order, under "result".
 */
public class GetCardsRankings extends BaseJsonObjectWorker {

    private static final String URL = "http://www.sportsfeed.example/gsmsoccerexp/get_season_cards_comp/%1$d/%2$d.ijson";

    private static final String FLUX = "flux";

    public GetCardsRankings(Context context) {
        super(context);
    }

    @Override
    public Bundle parseJson(JSONObject json, Bundle b) {
        ArrayList<Player> players = new ArrayList<Player>();
        // A missing flux gives an empty list.
        JSONArray flux = json.optJSONArray(FLUX);
        if (flux != null) {
            for (int i = 0; i < flux.length(); i++) {
                players.add(new Player(flux.optJSONObject(i)));
            }
        }
        b.putParcelableArrayList("result", players);
        return b;
    }

    @Override
    public String getUrl(Bundle b) {
        return String.format(Locale.US, URL, b.getLong("CompetitionId"), b.getLong("SeasonId"));
    }
}
