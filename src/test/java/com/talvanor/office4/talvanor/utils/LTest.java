/*
 * Asserts, through the log Robolectric captures, which entries calls to L leave: one per level
 * call, in call order and at the matching priority, and for JSON input an indented entry, an error
 * entry or an empty-content entry.
 */
package com.talvanor.office4.talvanor.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.util.Log;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLog.LogItem;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LTest {

    @Test
    public void logMethodsWriteUnderTheirTag() {
        L.v("tag", "v");
        L.d("tag", "d");
        L.e("tag", "e");
        L.i("tag", "i");
        List<LogItem> logs = ShadowLog.getLogsForTag("tag");
        assertEquals(4, logs.size());
        // Listed in the same order as the four calls above.
        int[] types = {Log.VERBOSE, Log.DEBUG, Log.ERROR, Log.INFO};
        for (int n = 0; n < types.length; n++) {
            assertEquals(types[n], logs.get(n).type);
        }
    }

    @Test
    public void jsonIndentsObjectsAndArraysAndReportsTheRest() {
        // The leading space does not appear in the expected first entry.
        L.json(" {\"a\":1}");
        L.json("[1]");
        L.json("plain text");
        L.json("");
        // The total of four DEBUG entries means this input adds none under that tag. A non-empty
        // entry is expected under the Throwable tag instead.
        L.json("{broken");
        List<LogItem> logs = ShadowLog.getLogsForTag("DEBUG");
        assertEquals("{\n  \"a\": 1\n}", logs.get(0).msg);
        assertEquals("[\n  1\n]", logs.get(1).msg);
        assertEquals(Log.ERROR, logs.get(2).type);
        assertEquals("Invalid Json", logs.get(2).msg);
        assertEquals("Empty/Null json content", logs.get(3).msg);
        assertEquals(4, logs.size());
        assertFalse(ShadowLog.getLogsForTag("Throwable").isEmpty());
    }
}
