package com.dralatec.traceback.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.dralatec.traceback.AdListener;
import com.dralatec.traceback.Advertising;
import com.dralatec.traceback.IAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The jobs of the agent through the running SDK: initialize, then the agent as a connector reaches it. */
@RunWith(RobolectricTestRunner.class)
public class AgentJobsTest extends SdkTestBase {
    private ConnectorManager manager;

    @Before
    public void startGame() throws Exception {
        game().setup();
        frame();
        // the manager is reachable through the settings listener it registers once its connectors are loaded
        for (Object listener : (List<?>) get(sdk("settings"), "deferredListeners")) {
            if (listener instanceof ConnectorManager$1$3) manager = ((ConnectorManager$1) get(listener, "outer")).owner;
        }
    }

    @Test
    public void connectorsAreLoadedAndConfigured() throws Exception {
        assertTrue(manager.getConnectors().isEmpty()); // no connector ships
        ConnectorManagerTest.Connector connector = new ConnectorManagerTest.Connector("A");
        manager.getConnectors().add(connector);
        SessionToken token = new SessionToken();
        manager.updateConfig(token);
        shadowOf(manager.agent.getConnectorHandler().getLooper()).idle();
        assertSame(token, connector.config);
    }

    @Test
    public void agentServesConnectors() throws Exception {
        IAgent agent = manager.agent;
        final List<String> ran = new ArrayList<>();
        agent.getConnectorHandler().post(() -> ran.add("connector thread"));
        agent.getMainHandler().post(() -> ran.add("main thread"));
        shadowOf(agent.getConnectorHandler().getLooper()).idle();
        frame();
        assertEquals(Arrays.asList("connector thread", "main thread"), ran);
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
        manager.agent.getAdEventSender().onAdDisplayed(new JSONObject().put(EventKeys.AD_ID, "x")
                .put(EventKeys.AD_TYPE, Advertising.AdType.NATIVE.ordinal()).put(EventKeys.AD_PROVIDER, "net"));
        shadowOf(manager.agent.getConnectorHandler().getLooper()).idle();
        assertEquals(Arrays.asList("net NATIVE"), told);
        assertEquals("x", sent.get(0).getString(EventKeys.AD_ID));
    }
}
