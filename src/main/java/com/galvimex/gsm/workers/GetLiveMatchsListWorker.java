/*
 * Fetches the live match list for an app and a language and returns the matches grouped by the
 * response's index strings. It extends BaseJsonObjectWorker, so parseJson receives an already
 * parsed JSONObject instead of raw text. The output is a fresh Bundle holding one match list per
 * index string, plus the list of those strings under "Indexes".
 */
package com.galvimex.gsm.workers;

import android.content.Context;
import android.os.Bundle;

import com.foxykeep.datadroid.interfaces.BaseJsonObjectWorker;
import com.galvimex.gsm.bo.Match;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetLiveMatchsListWorker extends BaseJsonObjectWorker {

    /**
     * Positional slots: the app id first, then the language.
     */
    private static final String GET_CURRENT_LIVE = "http://www.gsm-feed.example/gsmsoccerexp/get_live_match_list/%1$s/%2$s.ijson";
    
    // Sample response
    private final static String result = "{\"index\":" +
    		"[\"live\",\"upcoming\"]," +
    		"\"flux\":{\"live\":[" +
    		"{\"id\":\"460\"," +
    		"\"fk_status_id\":\"6\"," +
    		"\"datetime_utc\":\"1341360000\"," +
    		"\"is_live\":true," +
    		"\"part_a1_name\":\"Guarani\"," +
    		"\"part_b1_name\":\"Ipatinga\"," +
    		"\"part_a1_id\":\"27\"," +
    		"\"part_b1_id\":\"34\"," +
    		"\"full_score_a\":0," +
    		"\"full_score_b\":3," +
    		"\"winner_id\":null," +
    		"\"winner_status\":null," +
    		"\"a1_has_pic\":true," +
    		"\"b1_has_pic\":true," +
    		"\"event_period\":null," +
    		"\"minutes\":42," +
    		"\"minutes_extra\":null," +
    		"\"comp_name\":\"Serie B\"," +
    		"\"season_name\":\"2012\"}," +
    		"{\"id\":\"23184\"," +
    		"\"fk_status_id\":\"6\"," +
    		"\"datetime_utc\":\"1341360000\"," +
    		"\"is_live\":true," +
    		"\"part_a1_name\":\"Vitoria\"," +
    		"\"part_b1_name\":\"Athletico-PR\"," +
    		"\"part_a1_id\":\"27\"," +
    		"\"part_b1_id\":\"34\"," +
    		"\"full_score_a\":1," +
    		"\"full_score_b\":1," +
    		"\"winner_id\":null," +
    		"\"winner_status\":null," +
    		"\"a1_has_pic\":true," +
    		"\"b1_has_pic\":true," +
    		"\"event_period\":null," +
    		"\"minutes\":32," +
    		"\"minutes_extra\":null," +
    		"\"comp_name\":\"Serie B\"," +
    		"\"season_name\":\"2013\"}," +
    		"{\"id\":\"23176\"," +
    		"\"fk_status_id\":\"6\"," +
    		"\"datetime_utc\":\"1341360000\"," +
    		"\"is_live\":true," +
    		"\"part_a1_name\":\"Ponte presa\"," +
    		"\"part_b1_name\":\"Athletico-Pr\"," +
    		"\"part_a1_id\":\"27\"," +
    		"\"part_b1_id\":\"34\"," +
    		"\"full_score_a\":1," +
    		"\"full_score_b\":4," +
    		"\"winner_id\":null," +
    		"\"winner_status\":null," +
    		"\"a1_has_pic\":true," +
    		"\"b1_has_pic\":true," +
    		"\"event_period\":null," +
    		"\"minutes\":67," +
    		"\"minutes_extra\":null," +
    		"\"comp_name\":\"Serie B\"," +
    		"\"season_name\":\"2013\"}" +
    		"]," +
    		"\"upcoming\":[" +
    		"{\"id\":\"461\"," +
    		"\"fk_status_id\":\"1\"," +
    		"\"datetime_utc\":\"1341360000\"," +
    		"\"is_live\":false," +
    		"\"part_a1_name\":\"Guaratinguet\u00e1\"," +
    		"\"part_b1_name\":\"S\u00e3o Caetano\"," +
    		"\"part_a1_id\":\"40\"," +
    		"\"part_b1_id\":\"25\"," +
    		"\"full_score_a\":null," +
    		"\"full_score_b\":null," +
    		"\"winner_id\":null," +
    		"\"winner_status\":null," +
    		"\"a1_has_pic\":true," +
    		"\"b1_has_pic\":true," +
    		"\"event_period\":null," +
    		"\"minutes\":null," +
    		"\"minutes_extra\":null," +
    		"\"comp_name\":\"Serie B\"," +
    		"\"season_name\":\"2012\"}" +
    		"]" +
    		"}," +
    		"\"Iphone\":null" +
    		"}";
	
    
    private static final String INDEX = "index";
    private static final String FLUX = "flux";
    
	public GetLiveMatchsListWorker(Context context) {
		super(context);
	}
	
	@Override
	public Bundle parseJson(JSONObject obj, Bundle results) {
		// Output goes into this new Bundle, which is returned in place of results, so nothing the
		// caller placed in results reaches the output.
		Bundle bundle = new Bundle();
		try {
			// getJSONArray and getJSONObject throw when a key is absent or of the wrong type, so a
			// response missing index or flux comes back as an empty Bundle.
			JSONArray indexes = obj.getJSONArray(INDEX);
			JSONObject flux = obj.getJSONObject(FLUX);
			ArrayList<String> indexList = new ArrayList<String>();
			for (int i = 0; i < indexes.length(); i++) {
				indexList.add(indexes.getString(i));
			}
			// All index strings are gathered first; each must then exist in flux, or the loop
			// stops there, keeping the lists already added but leaving out "Indexes". With the
			// sample above, "live" gets three matches, "upcoming" gets one, and "Indexes" is
			// ["live", "upcoming"].
			for (String index : indexList) {
				ArrayList<Match> result = new ArrayList<Match>();
				JSONArray array = flux.getJSONArray(index);
				for (int i = 0; i < array.length(); i++) {
					Match match = new Match(mContext, array.getJSONObject(i));
					result.add(match);
				}
				bundle.putParcelableArrayList(index, result);
			}
			bundle.putStringArrayList("Indexes", indexList);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return bundle;
	}

	@Override
	public String getUrl(Bundle b) {
		String lang = b.getString("lang");
		long appId = b.getLong("AppsId");
		// No locale is passed and both values go through %s; for example app 2 and "pt" give a
		// path ending in /2/pt.ijson.
		return String.format(GET_CURRENT_LIVE, appId, lang);
	}

}
