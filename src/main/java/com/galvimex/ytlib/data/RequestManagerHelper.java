/*
 * Shared Bundle keys for video-list requests, plus the key under which the parsed result comes
 * back.
 */
package com.galvimex.ytlib.data;

import android.os.Bundle;

public class RequestManagerHelper {
	public static final String RECEIVER_RESULT = "result";
	public static final String USER_ID = "UserId";
	public static final String PAGE = "page";
	public static final String LIMIT = "limit";
	/**
	 * Packs the user, page and limit that getUrl reads back by these keys.
	 */
	public static Bundle getVideosBundle(String username, int page, int limit){
		Bundle args = new Bundle();
		args.putInt(PAGE, page);
		args.putInt(LIMIT, limit);
		args.putString(USER_ID, username);
		return args;
	}
}
