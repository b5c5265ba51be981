package com.dralatec.traceback.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.content.Context;

import com.yandex.metrica.YandexMetrica;

import java.lang.reflect.Field;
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
    private final AttributionCallback callback = new AttributionCallback() {
        @Override
        public void onAttribution(String source, Map<String, String> data, String error) {
            delivered.add(data);
        }
    };

    private static void advance(int seconds) {
        for (int i = 0; i < seconds; i++) shadowMainLooper().idleFor(Duration.ofSeconds(1));
    }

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
        assertEquals("[AttributionTracker, SingularAttributionFetcher, ConfigLoader]", providerNames(tracker));
    }

    private static String providerNames(TrackerBase tracker) throws Exception {
        Field field = TrackerBase.class.getDeclaredField("trackers");
        field.setAccessible(true);
        List<String> names = new ArrayList<>();
        for (Object provider : (List<?>) field.get(tracker)) names.add(provider.getClass().getSimpleName());
        return names.toString();
    }

    @Test
    public void pollingProvidersGiveUpAfterTheirLimit() {
        SingularAttributionFetcher singular = new SingularAttributionFetcher();
        singular.start(context, callback);
        new MetricaDeviceIdHelper().start(context, callback);
        advance(400);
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
            YandexMetrica.setDeviceId(null);
        }
        assertEquals(1, delivered.size());
        assertEquals("[device-1]", delivered.get(0).values().toString());
    }
}
