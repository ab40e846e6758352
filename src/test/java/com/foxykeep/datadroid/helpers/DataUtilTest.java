/*
 * Checks DataUtil's JSON readers against one shared object. Numbers can be read from JSON numbers
 * or from numeric strings. The int and long readers give -1 when a key is missing, null or not
 * numeric, or a caller's own default, while the double reader gives 0. Strings come back null when
 * missing or JSON null, and a two-key overload reads one level into a nested object. Booleans fall
 * back to the given default.
 */
package com.foxykeep.datadroid.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DataUtilTest {

    /**
     * Holds every case the tests use: a real number, numeric strings for the int, long and double
     * readers, a non-numeric string, a JSON null, a boolean and a nested object.
     */
    private static final JSONObject JSON = parse("{\"n\":3,\"s\":\"6\",\"big\":\"1341360000\",\"lat\":\"-34.63\","
            + "\"text\":\"abc\",\"nil\":null,\"live\":true,\"pagination\":{\"next_url\":\"http://next\"}}");

    /**
     * Turns the checked parse exception into an unchecked one so the static field initializer can
     * call it.
     */
    private static JSONObject parse(String json) {
        try {
            return new JSONObject(json);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Test
    public void numbersAreReadFromJsonNumbersAndNumericStrings() {
        assertEquals(3, DataUtil.manageInt(JSON, "n"));
        assertEquals(6, DataUtil.manageInt(JSON, "s"));
        // A long read from a string, so it goes through the string-to-number path rather than a
        // JSON number.
        assertEquals(1341360000L, DataUtil.manageLong(JSON, "big"));
        assertEquals(-34.63, DataUtil.manageDouble(JSON, "lat"), 1e-9);
    }

    @Test
    public void missingNullOrTextNumbersGiveTheDefaults() {
        // -1 is "no value" for the callers (no score, no minute).
        assertEquals(-1, DataUtil.manageInt(JSON, "missing"));
        // JSON null and non-numeric text get the same -1 as an absent key.
        assertEquals(-1, DataUtil.manageInt(JSON, "nil"));
        assertEquals(-1, DataUtil.manageInt(JSON, "text"));
        // This overload returns the caller's default instead of -1.
        assertEquals(7, DataUtil.manageInt(JSON, "missing", 7));
        assertEquals(-1L, DataUtil.manageLong(JSON, "nil"));
        // The double reader's default is 0, unlike the -1 of the int and long readers.
        assertEquals(0, DataUtil.manageDouble(JSON, "missing"), 0);
    }

    @Test
    public void stringsAreNullWhenMissingOrNull() {
        assertEquals("6", DataUtil.manageString(JSON, "s"));
        assertNull(DataUtil.manageString(JSON, "missing"));
        assertNull(DataUtil.manageString(JSON, "nil"));
        // Reads next_url inside the pagination object; a missing outer key gives null rather than
        // throwing.
        assertEquals("http://next", DataUtil.manageString(JSON, "pagination", "next_url"));
        assertNull(DataUtil.manageString(JSON, "missing", "next_url"));
    }

    @Test
    public void booleansFallBackToTheDefault() {
        assertTrue(DataUtil.manageBoolean(JSON, "live", false));
        assertFalse(DataUtil.manageBoolean(JSON, "missing", false));
        // JSON null counts as absent, so the default true is returned.
        assertTrue(DataUtil.manageBoolean(JSON, "nil", true));
    }
}
