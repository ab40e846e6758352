/*
 * Builds the feed URL for one page of a user's videos from the request Bundle, then parses the
 * JSON reply into YTVideo objects stored back in that Bundle.
 */
package com.galvimex.ytlib.data.workers;

import android.content.Context;
import android.os.Bundle;

import com.foxykeep.datadroid.interfaces.BaseWorker;
import com.galvimex.ytlib.bo.YTVideo;
import com.galvimex.ytlib.data.RequestManagerHelper;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetVideosListByUser extends BaseWorker{
	/**
	 * Placeholders take the user id, then limit, then page, the argument order used in getUrl.
	 */
	private final String URL = "http://www.media-feed.example/medias/getyoutuberssfeeduser/%1$s/%2$d/%3$d.ijson";
	private final String FEED_KEY = "flux";

	public GetVideosListByUser(Context context) {
		super(context);
	}

	@Override
	public Bundle parseJson(String jsonString, Bundle args) {
		ArrayList<YTVideo>result = new ArrayList<YTVideo>();
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			// A missing or non-array feed key leaves the result empty instead of failing.
			JSONArray json = jsonObject.optJSONArray(FEED_KEY);
			if (json!=null){
				for (int i=0;i<json.length();i++){
					YTVideo ytvideo = new YTVideo(json.optJSONObject(i));
					result.add(ytvideo);
				}
			}
		} catch (JSONException e) {
			// A body that is not JSON fails the request instead of passing for an empty list.
			throw new RuntimeException(e);
		}
		// The list goes into the caller's own args Bundle, which is returned.
		args.putParcelableArrayList(RequestManagerHelper.RECEIVER_RESULT, result);
		return args;
	}


	@Override
	public String getUrl(Bundle args) {
		// For user abc, limit 20 and page 1 this gives .../abc/20/1.ijson.
		return String.format(Locale.US, URL, args.getString(RequestManagerHelper.USER_ID), args.getInt(RequestManagerHelper.LIMIT), args.getInt(RequestManagerHelper.PAGE));
	}
}
