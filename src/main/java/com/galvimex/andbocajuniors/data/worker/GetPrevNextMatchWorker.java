package com.galvimex.andbocajuniors.data.worker;

import android.content.Context;
import android.os.Bundle;

import com.foxykeep.datadroid.interfaces.BaseJsonObjectWorker;
import com.galvimex.andbocajuniors.R;
import com.galvimex.gsm.bo.Match;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Worker for getting the previous and next match of a team
 */
public class GetPrevNextMatchWorker extends BaseJsonObjectWorker {

    /**
     * The URL for the webservice method to get the previous and next match of a team
     */
    private static final String URL = "http://feeds.example/gsmsoccerexp/get_prevnextmatch_by_team/%s/%s/pt.ijson";

    /**
     * Index of the json prev match
     */
    private static final String PREV = "prev";

    /**
     * Index of the json next match
     */
    private static final String NEXT = "next";

    /**
     * Key of the json object holding the prev and next match
     */
    private static final String FLUX = "flux";

    /**
     * @param context The Context to use
     */
    public GetPrevNextMatchWorker(Context context) {
        super(context);
    }

    @Override
    public Bundle parseJson(JSONObject json, Bundle b) {

        // the arraylist to keep prev and next match
        ArrayList<Match> items = new ArrayList<Match>();

        // "result" holds zero to two matches, with prev before next. When prev is absent, next
        // sits at position 0, so position alone does not tell prev from next.
        JSONObject prevNextRootObj = json.optJSONObject(FLUX);
        if (prevNextRootObj != null) {
            if (prevNextRootObj.optJSONObject(PREV) != null) {
                Match match = new Match(mContext, prevNextRootObj.optJSONObject(PREV));
                items.add(match);
            }
            if (prevNextRootObj.optJSONObject(NEXT) != null) {
                Match matchNext = new Match(mContext, prevNextRootObj.optJSONObject(NEXT));
                items.add(matchNext);
            }
        }
        b.putParcelableArrayList("result", items);
        return b;
    }

    @Override
    public String getUrl(Bundle b) {

        String teamId;

        // A "TeamId" in the bundle overrides the team_id resource.
        if (b.getString("TeamId") != null) {
            teamId = b.getString("TeamId");
        } else {
            teamId = mContext.getString(R.string.team_id);
        }
        // Locale.US keeps the formatted URL independent of the device locale. The application_id
        // resource fills the second placeholder.
        String link = String.format(Locale.US,
                URL,
                teamId,
                mContext.getString(R.string.application_id));

        return link;
    }
}
