/*
 * Requests a team's previous and next match and returns them as a list of at most two entries.
 * getUrl takes the team id from the bundle or from resources, then adds the resource application
 * id and the device language. parseJson adds "prev" before "next" when each is present. A
 * one-element list may therefore hold either match, and the list alone does not say which.
 */
package com.galvimex.gsm.workers;

import android.content.Context;
import android.os.Bundle;

import com.foxykeep.datadroid.interfaces.BaseJsonObjectWorker;
import com.galvimex.gsm.R;
import com.galvimex.gsm.bo.Match;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONObject;

public class GetPrevNextMatchWorker extends BaseJsonObjectWorker {
    private static final String URL = "http://sportsfeed.example/gsmsoccerexp/get_prevnextmatch_by_team/%s/%s/%s.ijson";

    private static final String FLUX = "flux";
    private static final String PREV = "prev";
    private static final String NEXT = "next";

    public GetPrevNextMatchWorker(Context context) {
        super(context);
    }

    @Override
    public Bundle parseJson(JSONObject json, Bundle bundle) {
        // Without "flux" the list stays empty but is still stored under "result".
        ArrayList<Match> prevNext = new ArrayList<Match>();
        JSONObject prevNextRootObj = json.optJSONObject(FLUX);
        if(prevNextRootObj != null) {
            if(prevNextRootObj.optJSONObject(PREV) != null) {
                Match matchPrev = new Match(mContext, prevNextRootObj.optJSONObject(PREV));
                prevNext.add(matchPrev);
            }
            if(prevNextRootObj.optJSONObject(NEXT) != null) {
                Match matchNext = new Match(mContext, prevNextRootObj.optJSONObject(NEXT));
                prevNext.add(matchNext);
            }
        }
        bundle.putParcelableArrayList("result", prevNext);
        return bundle;
    }

    @Override
    public String getUrl(Bundle bundle) {
        // Falls back to the team configured in resources
        String teamID;
        // A TeamId stored under another type, such as a long, reads as null here and also falls
        // back to the resource value.
        if(bundle.getString("TeamId") != null) {
            teamID = bundle.getString("TeamId");
        }
        else {
            teamID = mContext.getString(R.string.team_id);
        }

        // The language slot always uses the device language code, never a bundle value.
        return String.format(Locale.US, URL, teamID, mContext.getString(R.string.application_id), Locale.getDefault().getLanguage());
    }
}
