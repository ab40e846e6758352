package com.galvimex.gsm.workers;

import android.content.Context;
import android.os.Bundle;

import com.foxykeep.datadroid.interfaces.BaseJsonObjectWorker;

import java.util.Locale;

import org.json.JSONObject;

/**
 * The seasons a team played. No screen requests this type and no class reads its answer, so the
 * request bundle comes back as it went.
 */
public class GetTeamSeasons extends BaseJsonObjectWorker {

    private static final String URL = "http://www.sportsfeed.example/gsmsoccerexp/get_team_seasons/%1$d/%2$d/%3$s.ijson";

    public GetTeamSeasons(Context context) {
        super(context);
    }

    @Override
    public Bundle parseJson(JSONObject json, Bundle b) {
        return b;
    }

    @Override
    public String getUrl(Bundle b) {
        return String.format(Locale.US, URL, b.getLong("AppsId"), b.getLong("TeamId"), b.getString("lang"));
    }
}
