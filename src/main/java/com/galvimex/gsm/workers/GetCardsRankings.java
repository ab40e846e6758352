package com.galvimex.gsm.workers;

import android.content.Context;
import android.os.Bundle;

import java.util.Locale;

/**
 * Card ranking of a competition season, in rank order, under "result". The answer has the
 * shape of the top scorers' one.
 */
public class GetCardsRankings extends GetScorersRankings {

    private static final String URL = "http://www.sportsfeed.example/gsmsoccerexp/get_season_cards_comp/%1$d/%2$d.ijson";

    public GetCardsRankings(Context context) {
        super(context);
    }

    @Override
    public String getUrl(Bundle b) {
        return String.format(Locale.US, URL, b.getLong("CompetitionId"), b.getLong("SeasonId"));
    }
}
