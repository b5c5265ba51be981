/*
 * Checks that AppsFlyer conversion data reaching the running SDK becomes one uploaded event per
 * distinct payload.
 */
package com.dralatec.traceback.internal;

import static org.junit.Assert.assertEquals;

import com.appsflyer.AppsFlyerLib;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AttributionCollectionTest extends SdkTestBase {

    /**
     * Counts the received events whose JSON text contains value, reading the list under the events
     * object's lock.
     */
    private static int eventsWith(Events events, String value) {
        int count = 0;
        synchronized (events) {
            for (JSONObject event : events.received) if (event.toString().contains(value)) count++;
        }
        return count;
    }

    @Test
    public void conversionDataIsSentAsOneEventPerChange() throws Exception {
        game().setup();
        final Events events = new Events();
        ((EventUploader) sdk("dispatcher")).addEventListener(events);
        Map<String, String> data = new HashMap<>();
        data.put("campaign", "winter-1");
        AppsFlyerLib.getInstance().setConversionData(data);
        // an unchanged payload is not sent again; a changed one is
        AppsFlyerLib.getInstance().setConversionData(new HashMap<>(data));
        data.put("campaign", "winter-2");
        AppsFlyerLib.getInstance().setConversionData(data);
        // Waits for the last change, then checks that the repeated winter-1 payload produced only
        // one event.
        await(() -> eventsWith(events, "winter-2") == 1);
        assertEquals(1, eventsWith(events, "winter-1"));
    }
}
