/*
 * Checks that PushAlert takes type, xid, alert and sound from a push payload JSON. The values are
 * read both at the top level and inside an "aps" object. A numeric xid is expected back as the
 * string "1234".
 */
package com.galvimex.andpush;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class PushAlertTest {

    @Test
    public void readsTopLevelFields() throws Exception {
        PushAlert alert = new PushAlert(new JSONObject(
                "{\"type\":\"msg\",\"xid\":1234,\"alert\":\"Gol de Boca\",\"sound\":\"goal\"}"));
        assertEquals("msg", alert.type);
        assertEquals("1234", alert.xid);
        assertEquals("Gol de Boca", alert.alert);
        assertEquals("goal", alert.sound);
    }

    @Test
    public void readsAlertAndSoundUnderAps() throws Exception {
        // These are the same values as the first test, but alert and sound sit inside "aps" and
        // xid is already a string.
        PushAlert alert = new PushAlert(new JSONObject(
                "{\"type\":\"msg\",\"xid\":\"1234\",\"aps\":{\"alert\":\"Gol de Boca\",\"sound\":\"goal\"}}"));
        assertEquals("msg", alert.type);
        assertEquals("1234", alert.xid);
        assertEquals("Gol de Boca", alert.alert);
        assertEquals("goal", alert.sound);
    }
}
