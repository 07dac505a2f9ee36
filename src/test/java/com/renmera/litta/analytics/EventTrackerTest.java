/*
 * Fires three events through EventTracker, then reads back what LeoLog's LogStorage holds,
 * matching records by element name. Calls with params are stored as records: onEvent as "Business"
 * and onClickEvent as "ElementClick", with the params as JSON args. A call without params leaves
 * no record. The test relies on TestLittaApplication having initialised LeoLog.
 */
package com.renmera.litta.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.renmera.litta.TestLittaApplication;
import com.renmera.log.Record;
import com.renmera.log.storage.LogStorage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Analytics events as LeoLog (started by the app's setup) stores them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestLittaApplication.class)
public class EventTrackerTest {

    /**
     * Takes the values of the map that pullLog returns and keeps those whose element equals the
     * name. A name with no records gives an empty list.
     */
    private static List<Record> stored(String element) {
        List<Record> found = new ArrayList<>();
        for (Record record : LogStorage.pullLog().values()) {
            if (element.equals(record.getElement())) {
                found.add(record);
            }
        }
        return found;
    }

    @Test
    public void eventsWithParamsAreLoggedAsBusinessOrClickRecords() {
        HashMap<String, String> params = new HashMap<>();
        params.put("coach_id", "c-17");
        EventTracker.onEvent("coach_follow", params);
        EventTracker.onClickEvent("home_banner", params);
        EventTracker.onEvent("app_share");

        List<Record> business = stored("coach_follow");
        assertEquals(1, business.size());
        assertEquals("Business", business.get(0).getEvent_name());
        // A single-entry map, so the JSON string has only one possible key order.
        assertEquals("{\"coach_id\":\"c-17\"}", business.get(0).getArgs());
        List<Record> click = stored("home_banner");
        assertEquals(1, click.size());
        assertEquals("ElementClick", click.get(0).getEvent_name());
        assertEquals("{\"coach_id\":\"c-17\"}", click.get(0).getArgs());
        // without params only the statistics agent hears of it
        assertTrue(stored("app_share").isEmpty());
    }
}
