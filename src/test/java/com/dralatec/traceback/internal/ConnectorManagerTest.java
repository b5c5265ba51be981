/*
 * Tests ConnectorManager with connectors added by hand: the version report, shutdown, loading
 * names that resolve to no class, and dropping disabled connectors when settings change. Work the
 * manager posts is run by idling both the main looper and the connector handler's looper.
 */
package com.dralatec.traceback.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.content.Context;

import com.dralatec.traceback.IConnector;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Connectors: loading by name, version report, removal on a settings change. */
@RunWith(RobolectricTestRunner.class)
public class ConnectorManagerTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Settings are built from fresh parts with a fixed key; the manager reloads its connectors
     * when their listeners are notified.
     */
    private final AppSettings settings = new AppSettings(context, new EventSender(context), new ServerUrls(),
            new TraceSettings("key"), false);
    private final ConnectorManager manager = new ConnectorManager(context, settings, null, null);
    private final List<String> done = new ArrayList<>();

    /**
     * A connector that records the token passed to setConfig and whether it was shut down; its
     * versions are fixed strings.
     */
    static class Connector implements IConnector {
        final String name;
        SessionToken config;
        boolean shut;

        Connector(String name) { this.name = name; }
        @Override public void initialize() { }
        @Override public void shutdown() { shut = true; }
        @Override public void setConfig(SessionToken token) { config = token; }
        @Override public String getConnectorName() { return name; }
        @Override public String getConnectorDisplayName() { return name; }
        @Override public String getConnectorVersion() { return "1.5"; }
        @Override public String getSdkVersion() { return "9"; }
        @Override public String getMinSdkVersion() { return "1"; }
        @Override public String getMaxSdkVersion() { return "10"; }
        @Override public String getMinAgentVersion() { return "1"; }
    }

    /**
     * The manager's work goes through both loopers, so both are idled.
     */
    private void idle() {
        shadowMainLooper().idle();
        shadowOf(manager.agent.getConnectorHandler().getLooper()).idle();
    }

    @Test
    public void connectorsReportTheirVersionsAndShutDown() throws Exception {
        Connector a = new Connector("A");
        manager.getConnectors().add(a);
        JSONObject report = manager.buildConnectorsJson();
        // The report's single top-level key is not named here, so it is read as the first key.
        JSONObject connectors = report.getJSONObject(report.keys().next());
        // Each connector maps to its connector and SDK versions only; the min, max and agent
        // versions are left out.
        assertEquals("{\"A\":{\"CONNECTOR_VERSION\":\"1.5\",\"SDK_VERSION\":\"9\"}}", connectors.toString());
        manager.shutdown();
        idle();
        assertTrue(a.shut);
    }

    @Test
    public void unknownConnectorNamesAreSkipped() {
        // class names are built from hidden strings, so every name takes the not-found path
        ConnectorManager.loadConnectors(manager, context, Collections.emptyList(), Arrays.asList("Missing", "Other"),
                () -> done.add("loaded"));
        // No connector is added, yet the done callback still runs once.
        assertTrue(manager.getConnectors().isEmpty());
        assertEquals(Arrays.asList("loaded"), done);
    }

    @Test
    public void settingsChangeDropsDisabledConnectorsAndKeepsTheOthers() {
        // start reports through its callback only after the loopers are idled.
        manager.start(context, () -> done.add("started"));
        idle();
        assertEquals(Arrays.asList("started"), done);
        Connector a = new Connector("A");
        Connector b = new Connector("B");
        manager.getConnectors().addAll(Arrays.asList(a, b));
        // Removal shuts down A and keeps B in place.
        ConnectorManager.removeConnectors(manager, Arrays.asList("A"));
        idle();
        assertEquals(Arrays.asList(b), manager.getConnectors());
        assertTrue(a.shut);
        // A was disabled; a settings load re-reads the list (its key is hidden: empty), keeps B and reloads A (not found)
        manager.disabledNames = new ArrayList<>(Arrays.asList("A"));
        manager.shortNameByConnectorName.put("A", "a");
        // Notifying listeners makes the manager reload its list: the disabled names are cleared,
        // and B survives without being shut down.
        settings.notifyListeners();
        idle();
        assertTrue(manager.disabledNames.isEmpty());
        assertEquals(Arrays.asList(b), manager.getConnectors());
        assertFalse(b.shut);
        // A second start runs its own callback, and done keeps both entries in order.
        manager.start(context, () -> done.add("again"));
        idle();
        assertEquals(Arrays.asList("started", "again"), done);
    }
}
