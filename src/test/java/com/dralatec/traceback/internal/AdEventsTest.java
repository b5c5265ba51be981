/*
 * Checks how AdEventDispatcher turns display, click, close and impression records into pipeline
 * payloads and AdListener calls. Each test feeds records built by ad() straight into the
 * dispatcher. An expander registered before each test captures what reaches the pipeline, and a
 * listener logs what the app is told. flush() runs the main looper before reading, so results are
 * only checked after queued work has run.
 */
package com.dralatec.traceback.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.os.Handler;
import android.os.Looper;

import com.dralatec.traceback.AdListener;
import com.dralatec.traceback.Advertising;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Ad events: what reaches the event pipeline and the app's AdListener. */
@RunWith(RobolectricTestRunner.class)
public class AdEventsTest {
    /**
     * The handler runs on the main looper, which is the one flush() idles; the last two
     * constructor arguments are left null.
     */
    private final AdEventDispatcher ads = new AdEventDispatcher(RuntimeEnvironment.getApplication(),
            new Handler(Looper.getMainLooper()), null, null);
    private final List<JSONObject> sent = new ArrayList<>();
    /**
     * Unlike sent, this list is never cleared, so the final assertion of a test sees every
     * listener call from its start.
     */
    private final List<String> told = new ArrayList<>();

    @Before
    public void listen() {
        ads.addExpander((name, data) -> { sent.add(data); return null; });
        ads.setAdListener(new AdListener() {
            // The type is concatenated, so a type the dispatcher reports as null prints as null:
            // type 9 gives "displayed net null", while type 0 gives BANNER.
            @Override public void adDisplayed(String provider, Advertising.AdType type) { told.add("displayed " + provider + " " + type); }
            @Override public void adClosed(String provider, Advertising.AdType type) { told.add("closed " + provider + " " + type); }
        });
    }

    private static JSONObject ad(String id, int type, long time) throws Exception {
        return new JSONObject().put(EventKeys.AD_ID, id).put(EventKeys.AD_TYPE, type)
                .put(EventKeys.AD_PROVIDER, "net").put(EventKeys.TIMESTAMP, time);
    }

    /**
     * The list is copied before clearing so the returned copy survives, and each flush returns
     * only the payloads captured since the previous one.
     */
    private List<JSONObject> flush() {
        shadowMainLooper().idle();
        List<JSONObject> events = new ArrayList<>(sent);
        sent.clear();
        return events;
    }

    @Test
    public void fullScreenAdsAreDisplayedOnceUntilClosed() throws Exception {
        // Trace: full at 1000 is sent, full at 1500 is dropped while still open, and both banners
        // are sent. The quiet ad with SKIP_DISPLAY_EVENT reaches neither the pipeline nor the
        // listener, which leaves three payloads.
        ads.onAdDisplayed(ad("full", 9, 1000));
        ads.onAdDisplayed(ad("full", 9, 1500));
        ads.onAdDisplayed(ad("banner", 0, 1000));
        ads.onAdDisplayed(ad("banner", 0, 1000));
        ads.onAdDisplayed(ad("quiet", 0, 1000).put(EventKeys.SKIP_DISPLAY_EVENT, true));
        assertEquals(3, flush().size());
        ads.onAdClicked(ad("full", 9, 2000));
        ads.onAdClosed(ad("full", 9, 4000));
        List<JSONObject> events = flush();
        assertEquals(2, events.size());
        // The close payload carries 4000 - 1000 = 3000, timed from the first display rather than
        // the dropped one at 1500.
        assertEquals(3000, events.get(1).getLong(EventKeys.DISPLAY_DURATION));
        ads.onAdDisplayed(ad("full", 9, 5000));
        // After the close, full counts as displayed again; the banner close is sent but carries no
        // duration.
        ads.onAdClosed(ad("banner", 0, 5000));
        events = flush();
        assertFalse(events.get(1).has(EventKeys.DISPLAY_DURATION));
        assertEquals(Arrays.asList("displayed net null", "displayed net BANNER", "displayed net BANNER",
                "closed net null", "displayed net null", "closed net BANNER"), told);
    }

    @Test
    public void impressionsAreCountedPerAdUntilTheNextDisplay() throws Exception {
        ads.onAdImpression(ad("a", 1, 1000));
        ads.onAdImpression(ad("a", 1, 1000));
        ads.onAdImpression(ad("a", 1, 1000).put(EventKeys.SKIP_IMPRESSION_COUNT, true));
        ads.onAdImpression(ad("b", 1, 1000));
        // Payload order is a, a (with count 2), the skipped a, b, the display of a, and then a
        // again, which has no count after the display.
        ads.onAdDisplayed(ad("a", 1, 1000));
        ads.onAdImpression(ad("a", 1, 1000));
        List<JSONObject> events = flush();
        // the count goes under a hidden key: the one entry the second impression has beyond the first
        String key = countKey(events.get(0), events.get(1));
        assertEquals(2, events.get(1).getInt(key));
        for (int i : new int[]{0, 2, 3, 4, 5}) assertFalse(events.get(i).has(key));
    }

    /**
     * Finds the count key as the set difference of the two payloads' key names, and asserts there
     * is exactly one, since both come from identical ad() records.
     */
    private static String countKey(JSONObject first, JSONObject second) {
        Set<String> keys = new HashSet<>();
        for (Iterator<String> it = second.keys(); it.hasNext(); ) keys.add(it.next());
        for (Iterator<String> it = first.keys(); it.hasNext(); ) keys.remove(it.next());
        assertEquals(1, keys.size());
        return keys.iterator().next();
    }

    @Test
    public void advertiserIdComesFromTheClickUrlsHost() throws Exception {
        ads.onAdDisplayed(ad("a", 0, 1000).put(EventKeys.CLICK_URL, "https://shop.example.com/buy?x=1"));
        // With no click URL, the host of FALLBACK_URL is taken instead.
        ads.onAdDisplayed(ad("b", 0, 1000).put(EventKeys.FALLBACK_URL, "https://other.example.org/"));
        // An advertiser id already present is left as it is, and no id type is added.
        ads.onAdDisplayed(ad("c", 0, 1000).put(EventKeys.ADVERTISER_ID, "kept"));
        List<JSONObject> events = flush();
        // package-name and store-token patterns are hidden strings, so the host is used
        assertEquals("shop.example.com", events.get(0).getString(EventKeys.ADVERTISER_ID));
        assertEquals(Advertising.AdvertiserIdType.DOMAIN.getValue(), events.get(0).getInt(EventKeys.ADVERTISER_ID_TYPE));
        assertEquals("other.example.org", events.get(1).getString(EventKeys.ADVERTISER_ID));
        assertEquals("kept", events.get(2).getString(EventKeys.ADVERTISER_ID));
        assertFalse(events.get(2).has(EventKeys.ADVERTISER_ID_TYPE));
    }
}
