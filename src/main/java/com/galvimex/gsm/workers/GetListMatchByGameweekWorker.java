/*
 * Fetches a competition's matches grouped by gameweek. parseJson puts each gameweek's match list
 * directly into the caller's Bundle under that gameweek's index string, lists those strings under
 * "Indexes", and records the current gameweek under "selected_index".
 */
package com.galvimex.gsm.workers;

import android.content.Context;
import android.os.Bundle;

import com.foxykeep.datadroid.helpers.DataUtil;
import com.foxykeep.datadroid.interfaces.BaseWorker;
import com.galvimex.gsm.bo.Match;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetListMatchByGameweekWorker extends BaseWorker {

	private final static String URL_CAL = "http://www.gsm-feed.example/gsmsoccerexp/list_match_by_gameweek/%s/%s/0.ijson";
	private static final String INDEX = "index";
	private static final String CURRENT = "current";
	private static final String FLUX = "flux";

	public GetListMatchByGameweekWorker(Context context) {
		super(context);
	}

	@Override
	public String getUrl(Bundle params) {
		String lang = params.getString("lang");
		long compId = params.getLong("CompetitionId");
		// Both slots are %s, so the id is written in its plain toString form; for example
		// competition 9 and "en" give a path ending in /9/en/0.ijson, where the trailing 0 is
		// fixed.
		return String.format(URL_CAL, compId, lang);
	}

	@Override
	public Bundle parseJson(String json, Bundle results) {
		try {
			JSONObject root = new JSONObject(json);
			JSONArray indexes = root.optJSONArray(INDEX);
			JSONObject flux = root.optJSONObject(FLUX);

			ArrayList<String> indexesList = new ArrayList<String>();

			int indexLength = indexes.length();
			String singleIndex;
			JSONArray matchsArray;
			ArrayList<Match> matchs;
			Match match;
			for (int i = 0; i < indexLength; i++) {
				singleIndex = indexes.optString(i);
				indexesList.add(singleIndex);
				matchs = new ArrayList<Match>();

				matchsArray = flux.optJSONArray(singleIndex);

				int matchCount = matchsArray.length();
				for (int j = 0; j < matchCount; j++) {
					match = new Match(mContext, matchsArray.getJSONObject(j));
					matchs.add(match);
				}
				// Index strings share the caller's Bundle with the fixed keys "Indexes" and
				// "selected_index", so an index string equal to either key would be replaced by
				// the later puts.
				results.putParcelableArrayList(singleIndex, matchs);
			}
			results.putStringArrayList("Indexes", indexesList);
			// The current gameweek is read through DataUtil rather than getInt, so a missing
			// "current" does not throw at this point.
			results.putInt("selected_index",
					DataUtil.manageInt(root, CURRENT));

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return results;
	}

}
