/*
 * Tests attribution providers: which resolver the factory picks, which trackers are built when
 * some SDK classes are missing, that polling providers stop after their retry limit, and that the
 * Metrica helper delivers the device id.
 */
package com.dralatec.traceback.internal;

import static org.junit.Assert.assertEquals;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.content.Context;

import com.yandex.metrica.YandexMetrica;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AttributionProvidersTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<Map<String, String>> delivered = new ArrayList<>();
    /**
     * Collects only the data map of each delivery; source and error are not checked.
     */
    private final AttributionCallback callback = new AttributionCallback() {
        @Override
        public void onAttribution(String source, Map<String, String> data, String error) {
            delivered.add(data);
        }
    };

    @Test
    public void missingSdkClassSkipsOnlyItsProvider() throws Exception {
        assertEquals(TrackerBase.DefaultSdkClassResolver.class, ServiceFactory.create(context, null).getClass());
        // the name-based resolver's class names are hidden strings, so each of its SDKs counts as missing
        TrackerBase tracker = new TrackerBase.SdkClassResolver(context, null) {
            @Override
            protected Class getAdjustClass() {
                return com.adjust.sdk.Adjust.class;
            }

            @Override
            protected Class getSingularClass() {
                return net.singular.sdk.Singular.class;
            }
        };
        tracker.initTrackers(context);
        // Trackers whose SDK class is missing are skipped, which leaves the two supplied ones, and
        // ConfigLoader is built as well.
        assertEquals("[AdjustTracker, SingularAttributionFetcher, ConfigLoader]", providerNames(tracker));
    }

    private static String providerNames(TrackerBase tracker) throws Exception {
        List<String> names = new ArrayList<>();
        // Reads the private trackers list reflectively and joins the simple class names.
        for (Object provider : SdkTestBase.<List<?>>get(tracker, "trackers")) names.add(provider.getClass().getSimpleName());
        return names.toString();
    }

    @Test
    public void pollingProvidersGiveUpAfterTheirLimit() {
        SingularAttributionFetcher singular = new SingularAttributionFetcher();
        singular.start(context, callback);
        new MetricaDeviceIdHelper().start(context, callback);
        // 400 seconds of main-looper time lets both pollers run out: Singular stops at 20 retries,
        // nothing is left scheduled, and no data was delivered.
        shadowMainLooper().idleFor(Duration.ofSeconds(400));
        assertEquals(20, singular.retryCount);
        assertEquals(Duration.ZERO, shadowMainLooper().getNextScheduledTaskTime());
        assertEquals(0, delivered.size());
    }

    @Test
    public void metricaReportsDeviceIdWithoutParams() {
        YandexMetrica.setDeviceId("device-1");
        try {
            new MetricaDeviceIdHelper().start(context, callback);
            shadowMainLooper().idle();
        } finally {
            // Cleared in finally so the device id cannot leak into other tests.
            YandexMetrica.setDeviceId(null);
        }
        assertEquals(1, delivered.size());
        // The delivered map holds the device id as its only value.
        assertEquals("[device-1]", delivered.get(0).values().toString());
    }
}
