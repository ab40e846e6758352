/*
 * Fetches a match's lineup and splits it into two parallel player lists, one per team. parseJson
 * receives an already parsed JSONObject and fills the caller's Bundle only when flux holds a
 * non-empty Lineup array.
 */
package com.galvimex.gsm.workers;

import android.content.Context;
import android.os.Bundle;

import com.foxykeep.datadroid.interfaces.BaseJsonObjectWorker;
import com.galvimex.gsm.bo.LineupPlayer;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetMatchLineupWorker extends
		BaseJsonObjectWorker {

	private static final String URL = "http://www.gsm-feed.example/gsmsoccerexp/match_sheet_lineup/%s/%s.ijson";
	private static final String LINEUP = "Lineup";
	private static final String FLUX = "flux";
	private static final String T1 = "t1";
	private static final String T2 = "t2";

	public GetMatchLineupWorker(Context context) {
		super(context);
	}

	@Override
	public String getUrl(Bundle parameters) {
		long id = parameters.getLong("MatchId");
		// The id is turned into a string for the %s slot, and the language comes from the device
		// locale.
		return String.format(Locale.US, URL, String.valueOf(id),
				Locale.getDefault().getLanguage());
	}

	@Override
	public Bundle parseJson(JSONObject obj,
			Bundle results) {
		JSONObject flux = obj.optJSONObject(FLUX);
		if (flux != null) {
			JSONArray lineup = flux.optJSONArray(LINEUP);
			// When the lineup is empty or missing, results gets neither "Team1" nor "Team2", so
			// callers have to handle both keys being absent.
			if(lineup != null && lineup.length() != 0){
				ArrayList<LineupPlayer> players1 = new ArrayList<LineupPlayer>();
				ArrayList<LineupPlayer> players2 = new ArrayList<LineupPlayer>();
				// Each lineup row pairs a t1 player with a t2 player, so both lists end up the
				// same length and row i of one matches row i of the other; 11 rows give 11 players
				// per team. A row lacking t1 or t2 passes null to LineupPlayer.
				for (int i = 0; i < lineup.length(); i++) {
					JSONObject object = lineup.optJSONObject(i);
					players1.add(new LineupPlayer(object.optJSONObject(T1)));
					players2.add(new LineupPlayer(object.optJSONObject(T2)));
				}
				results.putParcelableArrayList("Team1", players1);
				results.putParcelableArrayList("Team2", players2);
			}
		}
		return results;
	}
}
