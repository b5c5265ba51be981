package com.dralatec.traceback.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import com.dralatec.traceback.AdListener;
import com.dralatec.traceback.Advertising;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The jobs of the agent through the running SDK: initialize, then the agent as a connector reaches it. */
@RunWith(RobolectricTestRunner.class)
public class AgentJobsTest extends SdkTestBase {
    /**
     * The running SDK's connector manager, reached only by reflection.
     */
    private ConnectorManager manager;

    @Before
    public void startGame() throws Exception {
        game().create(); // the manager's start waits on the main looper
        // the manager is reachable through the expander it gives the agent's ad event sender, which receives the SDK's logs
        Object adEvents = ((WeakReference<?>) get(LogDispatcher.class, "listenerRef")).get();
        // Takes the first element of the expander set and reads its enclosing instance. This holds
        // only while the manager's expander is the one found there.
        manager = get(((Set<?>) get(adEvents, "expanders")).iterator().next(), "this$0");
    }

    @Test
    public void loadedConnectorsAreConfigured() throws Exception {
        // no connector ships (their class names are hidden strings anyway): one stands in beside those loaded
        ConnectorManagerTest.Connector connector = new ConnectorManagerTest.Connector("A");
        // frame() lets the manager configure newly added connectors. That work is posted to the
        // connector handler, whose looper is then idled.
        manager.getConnectors().add(connector);
        frame();
        shadowOf(manager.agent.getConnectorHandler().getLooper()).idle();
        // The connector is given the very token object held in the SDK's settings.
        assertSame(((AppSettings) sdk("settings")).getSessionToken(), connector.config);
    }

    @Test
    public void adEventsReachTheAppAndTheEventPipeline() throws Exception {
        final List<String> told = new ArrayList<>();
        final List<JSONObject> sent = new ArrayList<>();
        manager.addAdListener(new AdListener() {
            @Override public void adDisplayed(String provider, Advertising.AdType type) { told.add(provider + " " + type); }
            @Override public void adClosed(String provider, Advertising.AdType type) { told.add("closed"); }
        });
        manager.getAdEventSender().addExpander((name, data) -> { sent.add(data); return null; });
        // The type is sent as the enum's ordinal and reaches the listener as NATIVE. Events sent
        // through the agent reach listeners added on the manager.
        manager.agent.getAdEventSender().onAdDisplayed(new JSONObject().put(EventKeys.AD_ID, "x")
                .put(EventKeys.AD_TYPE, Advertising.AdType.NATIVE.ordinal()).put(EventKeys.AD_PROVIDER, "net"));
        // Delivery to the app and the pipeline happens on the connector looper.
        shadowOf(manager.agent.getConnectorHandler().getLooper()).idle();
        assertEquals(Arrays.asList("net NATIVE"), told);
        assertEquals("x", sent.get(0).getString(EventKeys.AD_ID));
    }
}
