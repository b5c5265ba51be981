/*
 * Runs an example connector end to end. startAgent wires the SDK's collaborators into a
 * ConnectorManager and takes its agent. The connector is built by reflection and initialized on
 * the agent's connector handler. Its bridge then reports an activity ad, a banner view ad and a
 * WebView ad. Frames are paused before the test, so idle moves the main looper's clock on and
 * drains the connector looper in turns, letting posts that cross between the threads run. An
 * expander on the agent's ad event sender collects each event's ad id, and the test passes once
 * all three ids have been seen.
 */
package com.dralatec.traceback.internal;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.dralatec.traceback.ActivityAdListener;
import com.dralatec.traceback.ConnectorAdListener;
import com.dralatec.traceback.ConnectorEventExpander;
import com.dralatec.traceback.DralatecConnector;
import com.dralatec.traceback.IAdListener;
import com.dralatec.traceback.IAgent;
import com.dralatec.traceback.IConnector;
import com.dralatec.traceback.SafeRunnable;
import com.dralatec.traceback.ViewAdListener;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

/**
 * Example connector, run by: mvn -q -B -o test -Dtest=ExampleConnectorTest
 * Built the way ConnectorManager builds one (through (Context, IAgent), initialized on the connector thread), it
 * registers an activity ad, a view ad and a WebView ad through its bridge and prints the events that reach the
 * ad event dispatcher.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleConnectorTest {
    /**
     * Its content is a WebView, which matches the WebView type parameter of the activity ad
     * listener below.
     */
    public static class AdActivity extends Activity {
        @Override protected void onCreate(Bundle state) { super.onCreate(state); setContentView(new WebView(this)); }
    }

    /**
     * A class of its own, so the view ad handler can match it by class name through adClass.
     */
    public static class BannerView extends FrameLayout {
        public BannerView(Context context) { super(context); }
    }

    /**
     * Public with a public (Context, IAgent) constructor, because getConstructor only finds public
     * constructors; bridge stays null until initialize has run on the connector thread.
     */
    public static class ExampleConnector extends DralatecConnector {
        ExampleBridge bridge;
        public ExampleConnector(Context context, IAgent agent) { super(context, agent); }
        @Override public void initialize() { bridge = new ExampleBridge(this); addAdListener(bridge); }
        @Override public String getConnectorName() { return "example"; }
        @Override public String getConnectorDisplayName() { return "Example"; }
        @Override public String getConnectorVersion() { return "1.0"; }
        @Override public String getSdkVersion() { return "1.0"; }
        @Override public String getMinSdkVersion() { return "1.0"; }
        @Override public String getMaxSdkVersion() { return "1.0"; }
        @Override public String getMinAgentVersion() { return "1.0"; }
    }

    /** The connector's bridge: what its ad SDK shows is reported to the agent by sendEvent. */
    static final class ExampleBridge extends ConnectorAdListener {
        ExampleWebAds webAds;
        ExampleBridge(DralatecConnector connector) { super(connector); }

        /**
         * The first expander prints each event that reaches the ad event dispatcher; the two
         * handlers are keyed by the ad class names that adClass builds.
         */
        @Override public void setupListeners() {
            addEventExpander(new ConnectorEventExpander() {
                @Override public JSONObject getDataToExpand(String eventName, JSONObject data) {
                    System.out.println("event at the ad event dispatcher: " + data);
                    return null;
                }
            });
            // The activity ad's display and close become AD_DISPLAYED and AD_CLOSED, tagged
            // "activity-ad".
            setupActivityAdHandler(adClass(AdActivity.class), new ActivityAdListener<WebView, Activity>() {
                @Override public void onAdDisplayed(JSONObject e, WebView w, Activity a) { send(EventNames.AD_DISPLAYED, e, "activity-ad"); }
                @Override public void onAdClosed(JSONObject e, WebView w, Activity a) { send(EventNames.AD_CLOSED, e, "activity-ad"); }
            });
            // A banner's display is sent as AD_IMPRESSION rather than AD_DISPLAYED, tagged
            // "view-ad".
            setupViewAdsHandler(adClass(BannerView.class), new ViewAdListener<View, Activity>() {
                @Override public void onAdDisplayed(JSONObject e, View v, Activity a) { send(EventNames.AD_IMPRESSION, e, "view-ad"); }
                @Override public void onAdClosed(JSONObject e, View v, Activity a) { send(EventNames.AD_CLOSED, e, "view-ad"); }
            });
        }

        @Override public void register() { }

        /**
         * Builds the web ad tracker on the first call only: it sets the listener first, then
         * options that turn on WebView scanning and event logging; later calls reuse it.
         */
        void showWebAd(View adView) {
            if (webAds == null) {
                webAds = new ExampleWebAds(this);
                webAds.setListener(webAds.createListener());
                // Options is an inner class, so it is created through the webAds instance it
                // belongs to.
                webAds.setOptions(webAds.new Options().setScanWebViews(true).setLogEvents(true));
            }
            webAds.displayAd(adView, "web-ad");
        }

        /**
         * Writes the ad id into the caller's event object itself before sending it; a
         * JSONException is rethrown unchecked so the listener methods need no throws clause.
         */
        void send(String name, JSONObject event, String adId) {
            try { event.put(EventKeys.AD_ID, adId); } catch (JSONException e) { throw new IllegalStateException(e); }
            sendEvent(name, event);
        }
    }

    /** A WebView ad: displays and clicks in its page go to the bridge. */
    static final class ExampleWebAds extends WebViewAdListener<View> {
        private final ExampleBridge bridge;
        ExampleWebAds(ExampleBridge bridge) { this.bridge = bridge; }

        @Override IAdListener<WebView, View> createListener() {
            return new ViewAdListener<WebView, View>() {
                @Override public void onAdDisplayed(JSONObject e, WebView w, View ad) { bridge.send(EventNames.AD_DISPLAYED, e, "web-ad"); }
                @Override public void onAdClicked(JSONObject e, WebView w, Object client, View ad) { bridge.send(EventNames.AD_CLICKED, e, "web-ad"); }
            };
        }
        @Override BaseWebViewTracker createTracker() {
            // In the test the WebView sits directly in the webAd container, so its parent is that
            // container.
            return new BaseWebViewTracker<View>() { @Override View getExtra(WebView w) { return (View) w.getParent(); } };
        }
        @Override View getAdView(View ad) { return ad; }
        /**
         * find returns null when the ad holds no WebView, so at most one WebView is added.
         */
        @Override void attachWebViews(View ad, List<WebView> out) {
            View web = ViewAdHandler.find(ad, null, WebView.class);
            if (web != null) out.add((WebView) web);
        }
    }

    /** FrameDispatcher asks for every frame; frames then come only as the clock moves on (see idle). */
    @Before
    public void pauseFrames() {
        ShadowChoreographer.setPaused(true);
    }

    @Test
    public void runsTheExampleConnector() throws Exception {
        final IAgent agent = startAgent();
        final List<String> seen = new ArrayList<String>();
        // optString yields "" for an event without an ad id, so such events add an empty entry
        // rather than failing.
        agent.getAdEventSender().addExpander(new ConnectorEventExpander() {
            @Override public JSONObject getDataToExpand(String eventName, JSONObject data) { seen.add(data.optString(EventKeys.AD_ID)); return null; }
        });
        // The connector is used only through IConnector from here on, except for reaching its
        // bridge.
        final IConnector connector = (IConnector) ExampleConnector.class.getConstructor(Context.class, IAgent.class)
                .newInstance(RuntimeEnvironment.getApplication(), agent);
        // initialize runs on the connector thread, and the idle that follows lets it finish before
        // any ad appears.
        agent.getConnectorHandler().post(new SafeRunnable() {
            @Override public void safeRun() throws Exception { connector.initialize(); }
        });
        idle(agent);

        // setup drives the activity through create, start and resume, so the ad is displayed;
        // finishing and destroying it should then yield the close.
        ActivityController<AdActivity> ad = Robolectric.buildActivity(AdActivity.class).setup();
        idle(agent);
        ad.get().finish();
        ad.pause().stop().destroy();
        idle(agent);

        // The host's content holds a 300 by 50 banner and a container whose WebView is the web ad.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout content = new FrameLayout(host);
        content.addView(new BannerView(host), 300, 50);
        FrameLayout webAd = new FrameLayout(host);
        WebView web = new WebView(host);
        webAd.addView(web);
        content.addView(webAd);
        host.setContentView(content);
        idle(agent);
        View root = host.getWindow().getDecorView();
        // Handing over the decor view lets ViewTracker walk the hierarchy and find the banner.
        notifyRoot("notifyViewAdded", root);
        ((ExampleConnector) connector).bridge.showWebAd(webAd);
        // Calls the page's client as a navigation would, which the web ad listener reports as a
        // click.
        web.getWebViewClient().shouldOverrideUrlLoading(web, "https://example.com/landing");
        // Removing the root should report the banner as closed; the idle below lets the posted
        // work run before shutdown.
        notifyRoot("notifyViewRemoved", root);
        idle(agent);
        connector.shutdown();

        // The message shows every collected id if one of the three is missing.
        assertTrue(seen.toString(), seen.contains("activity-ad") && seen.contains("view-ad") && seen.contains("web-ad"));
    }

    /** The agent a connector gets: a ConnectorManager built as DralatecTraceback.initialize builds it. */
    static IAgent startAgent() {
        Application app = RuntimeEnvironment.getApplication();
        // Unregistering first keeps the tracker from being registered twice when an earlier test
        // in the same process has already added it.
        Application.ActivityLifecycleCallbacks tracker = (Application.ActivityLifecycleCallbacks) ActivityTracker.getInstance();
        app.unregisterActivityLifecycleCallbacks(tracker);
        app.registerActivityLifecycleCallbacks(tracker);
        TraceSettings config = new TraceSettings("example-key");
        ServerUrls urls = new ServerUrls();
        EventUploader dispatcher = new EventUploader(app, config, urls, true);
        EventSender sender = new EventSender(app);
        AppSettings settings = new AppSettings(app, sender, urls, config, false);
        return new ConnectorManager(app, settings, new RemoteValueLoader(app, settings, sender, urls.buildUrl(null)), dispatcher).agent;
    }

    /**
     * Gives the handlers a JSON object whose AD_CLASS is the class's full name.
     */
    static JSONObject adClass(Class<?> cls) {
        try { return new JSONObject().put(EventKeys.AD_CLASS, cls.getName()); } catch (JSONException e) { throw new IllegalStateException(e); }
    }

    /** ViewTracker finds no window roots here (its reflected names are hidden), so a root is handed to it. */
    static void notifyRoot(String method, View root) throws Exception {
        // getDeclaredMethod finds the method whatever its access, and setAccessible lets it be
        // invoked.
        Method notify = ViewTracker.class.getDeclaredMethod(method, View.class);
        notify.setAccessible(true);
        notify.invoke(ViewTracker.getInstance(), root);
    }

    /**
     * Four rounds, each moving the main clock on by 20 ms and then draining the connector looper,
     * so work that passes between the two threads gets up to four turns; 80 ms of main clock in
     * all.
     */
    static void idle(IAgent agent) {
        for (int i = 0; i < 4; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            shadowOf(agent.getConnectorHandler().getLooper()).idle();
        }
    }
}
