/*
 * Fetches a match's lineups and sorts the players into home and away lists for each position.
 * parseJson first copies the "index" strings into indexList, then reads the array stored under
 * each of those keys in "flux". Each array element is a row holding the home player under "t1" and
 * the away player under "t2". Only the four position keys fill lists; any other key is read but
 * matches no case. The eight lists and indexList are fields created with the worker, and parseJson
 * only appends to them.
 */
package com.galvimex.andbocajuniors.data.worker;

import android.content.Context;
import android.os.Bundle;

import com.foxykeep.datadroid.interfaces.BaseJsonObjectWorker;
import com.galvimex.gsm.bo.LineupPlayer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetMatchPlayersWorker extends BaseJsonObjectWorker {
    private static final String FLUX = "flux";

    private static final String INDEX = "index";
    /**
     * Keys inside each lineup row: t1 gives the home side's player and t2 the away side's at the
     * same slot.
     */
    private static final String HOME_TEAM_PRE = "t1";
    private static final String AWAY_TEAM_PRE = "t2";

    /**
     * Index to cycle index flux through json tree
     */
    private static final String GOALKEEPER = "Goalkeeper";
    /**
     * Like GOALKEEPER, these strings are both flux keys and switch labels. An index entry must
     * match one exactly, case included, for its players to be kept.
     */
    private static final String DEFENDER = "Defender";
    private static final String MIDDLE = "Midfielder";
    private static final String FORWARD = "Forward";

    private static final String URL = "http://www.feeds.example/gsmsoccerexp/list_teams_lineup/%s/en.ijson";

    /**
     * Keys in the order the payload lists them. Flux is walked in this order, so players keep the
     * payload's order within each position.
     */
    List<String> indexList = new ArrayList<String>();

    /**
     * Home-team (t1) lists, one per position, put in b under the home_ keys.
     */
    ArrayList<LineupPlayer> mGoalkeeperHome = new ArrayList<LineupPlayer>();
    ArrayList<LineupPlayer> mDefenceHome = new ArrayList<LineupPlayer>();
    ArrayList<LineupPlayer> mMiddleHome = new ArrayList<LineupPlayer>();
    ArrayList<LineupPlayer> mAttackHome = new ArrayList<LineupPlayer>();

    /**
     * Away-team (t2) lists, one per position, put in b under the away_ keys.
     */
    ArrayList<LineupPlayer> mGoalkeeperAway = new ArrayList<LineupPlayer>();
    ArrayList<LineupPlayer> mDefenceAway = new ArrayList<LineupPlayer>();
    ArrayList<LineupPlayer> mMiddleAway = new ArrayList<LineupPlayer>();
    ArrayList<LineupPlayer> mAttackAway = new ArrayList<LineupPlayer>();

    public GetMatchPlayersWorker(Context context) {
        super(context);
    }

    /**
     * Return url of the server to get the match lineups.
     * @param b The Bundle that the caller gave.
     * @return url of the server to get the match lineups.
     */
    @Override
    public String getUrl(Bundle b) {
        // Example: a MatchId of 123 gives a path ending in list_teams_lineup/123/en.ijson; a
        // missing MatchId reads as 0.
        long id = b.getLong("MatchId");
        return String.format(URL, id);
    }

    @Override
    public Bundle parseJson(JSONObject json, Bundle b) {
        JSONArray index = json.optJSONArray(INDEX);
        JSONObject flux = json.optJSONObject(FLUX);

        // Without an "index" array no keys are added, so flux is read only with keys already in
        // indexList.
        if (index != null) {
            for (int i = 0; i < index.length(); i++) {
                try {
                    // A key that fails to read is logged and skipped, and the remaining keys are
                    // still collected.
                    indexList.add(index.getString(i));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        // Without "flux", none of the eight lineup keys are put in b.
        if (flux != null) {
            for (String indexStr : indexList) {
                JSONArray lineup = flux.optJSONArray(indexStr);

                // A key missing from flux, or not holding an array, is skipped.
                if (lineup != null) {
                    for (int i = 0; i < lineup.length(); i++) {
                        JSONObject item = lineup.optJSONObject(i);

                        // The switch compares strings with equals, so a key matching no position
                        // adds nothing.
                        switch (indexStr) {
                        case GOALKEEPER: {
                            // Both players come from the same row, so a position's home and away
                            // lists grow together, one entry each per row.
                            mGoalkeeperHome.add(new LineupPlayer(item.optJSONObject(HOME_TEAM_PRE)));
                            mGoalkeeperAway.add(new LineupPlayer(item.optJSONObject(AWAY_TEAM_PRE)));
                            break;
                        }

                        case DEFENDER: {
                            mDefenceHome.add(new LineupPlayer(item.optJSONObject(HOME_TEAM_PRE)));
                            mDefenceAway.add(new LineupPlayer(item.optJSONObject(AWAY_TEAM_PRE)));
                            break;
                        }

                        case MIDDLE: {
                            mMiddleHome.add(new LineupPlayer(item.optJSONObject(HOME_TEAM_PRE)));
                            mMiddleAway.add(new LineupPlayer(item.optJSONObject(AWAY_TEAM_PRE)));
                            break;
                        }

                        case FORWARD: {
                            mAttackHome.add(new LineupPlayer(item.optJSONObject(HOME_TEAM_PRE)));
                            mAttackAway.add(new LineupPlayer(item.optJSONObject(AWAY_TEAM_PRE)));
                            break;
                        }
                        }
                    }
                }
            }
            // Results go under eight keys that combine a side (home_ or away_) with a line
            // (goalkeeper, defence, middle or attack).
            b.putParcelableArrayList("away_middle", mMiddleAway);
            b.putParcelableArrayList("away_defence", mDefenceAway);
            b.putParcelableArrayList("away_attack", mAttackAway);
            b.putParcelableArrayList("away_goalkeeper", mGoalkeeperAway);

            b.putParcelableArrayList("home_middle", mMiddleHome);
            b.putParcelableArrayList("home_defence", mDefenceHome);
            b.putParcelableArrayList("home_attack", mAttackHome);
            b.putParcelableArrayList("home_goalkeeper", mGoalkeeperHome);
        }
        return b;
    }
}
