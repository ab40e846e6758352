/*
 * Fetches a team's match calendar grouped by month and turns it into Bundle entries. getUrl fills
 * the request address from the parameters Bundle, falling back to built-in defaults only when no
 * Bundle is given at all. parseJson walks the response's index array, reads the match array stored
 * under flux for each index string, and hands back the per-index match lists, the list of index
 * strings and the current index position.
 */
package com.galvimex.gsm.workers;

import android.content.Context;
import android.os.Bundle;

import com.foxykeep.datadroid.interfaces.BaseWorker;
import com.galvimex.gsm.RequestManagerHelper;
import com.galvimex.gsm.bo.Match;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetCalendarByMonthWorker extends BaseWorker {

	// Parameters: app id, team id, language, order, competition id
	private final static String URL_LIST = "http://www.gsm-feed.example/gsmsoccerexp/team_monthly_calendar/%s/%s/%s/%s/%s.ijson";
	private static final String INDEX = "index";
	private static final String CURRENT_INDEX = "current_index";
	private static final String FLUX = "flux";

	public GetCalendarByMonthWorker(Context context) {
		super(context);
	}

	@Override
	public String getUrl(Bundle parameters) {
		// These defaults apply only when parameters is null: -1 for both ids, the device language,
		// ascending order as its ordinal, and competition 0.
		long gsm_appId = -1;
		long teamId = -1;
		String lang = Locale.getDefault().getLanguage();
		int order = RequestManagerHelper.ORDER.ASCENDING.ordinal();
		long competitionId = 0;
		
		if (parameters != null) {
			// Once a Bundle is given every value comes from it, so a missing key yields the Bundle
			// getter's own default (0 or null) rather than the defaults above; only CompetitionId
			// names 0 explicitly.
			gsm_appId = parameters.getLong("GsmAppIdapp");
			teamId = parameters.getLong("TeamId");
			lang = parameters.getString("lang");
			order = parameters.getInt("Order");
			competitionId = parameters.getLong("CompetitionId", 0);
		}

		// Locale.US keeps the numbers in ASCII digits; for example app 3, team 12, "en", order 0
		// and competition 0 give a path ending in /3/12/en/0/0.ijson.
		return String.format(Locale.US, URL_LIST, gsm_appId, 
				teamId, lang, order, competitionId);
	}

	@Override
	public Bundle parseJson(String json, Bundle results) {
	    // Match lists go into this nested Bundle keyed by index string, and the caller's Bundle
	    // then receives it under "result" alongside "Indexes" and "Index".
	    ArrayList<String> index = new ArrayList<String>();
	    Bundle result = new Bundle();
		try {
			JSONObject root = new JSONObject(json);
			JSONArray indexes = root.optJSONArray(INDEX);
			JSONObject feed = root.optJSONObject(FLUX);
			
			int length = indexes.length();
			String currentIndex;
			JSONArray matches;
			
			ArrayList<Match> items;
			Match match;
			
			// Each index string both names the array to read from flux and becomes the key of its
			// list in result, so "Indexes" keeps the response's order.
			for(int i = 0; i < length; i++) {
				currentIndex = indexes.optString(i);
	    		index.add(currentIndex);
    			items = new ArrayList<Match>();	
    			matches = feed.optJSONArray(currentIndex);
    		
    			for(int j = 0; j < matches.length();j++){
    				match = new Match(mContext, matches.optJSONObject(j));
    				items.add(match);
    			}
    			result.putParcelableArrayList(currentIndex, items);
			}
			
		    // Read only after the loop: a JSONException anywhere earlier skips "Index", yet
		    // "result" and "Indexes" are still stored below with whatever had been collected.
		    results.putInt("Index", root.getInt(CURRENT_INDEX));
			
		 } catch (JSONException e) {
			 e.printStackTrace();
		 }
		results.putBundle("result", result);
		results.putStringArrayList("Indexes", index);
		return results;
	}
}
