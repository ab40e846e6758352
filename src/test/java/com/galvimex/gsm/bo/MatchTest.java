package com.galvimex.gsm.bo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MatchTest {

    @Test
    public void liveFeedMatchIsParsed() throws Exception {
        // Shaped like the live match list feed: ids and dates as strings, nulls for unknown values.
        Match match = new Match(new JSONObject("{\"id\":\"460\",\"fk_status_id\":\"6\",\"datetime_utc\":\"1341360000\","
                + "\"is_live\":true,\"part_a1_name\":\"Guarani\",\"full_score_a\":0,\"full_score_b\":null,"
                + "\"winner_status\":null,\"minutes\":42,\"minutes_extra\":null,\"season_name\":\"2012\"}"), false);

        assertEquals(460, match.id);
        assertEquals(Match.STATUS_PLAYING, match.fk_status_id);
        assertEquals(1341360000000L, match.datetime_utc);
        assertTrue(match.isLive());
        // A match still being played is not finished.
        assertFalse(match.isFinished());
        assertEquals("Guarani", match.part_a1_name);
        assertEquals("2012", match.season_name);
        assertNull(match.winner_status);
        assertEquals(0, match.full_score_a);
        // A null score reads as negative, "no score".
        assertEquals(-1, match.full_score_b);
        assertEquals("42'", match.getMinutesTime());
    }
}
