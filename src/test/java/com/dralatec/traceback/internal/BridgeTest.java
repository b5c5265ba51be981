/*
 * Drives ConnectorAdListener as a connector would, through a minimal Bridge on the
 * ExampleConnector from ExampleConnectorTest. The tests cover activity, view and window ad
 * handlers, WebView client and chrome wrapping via WebViewAdListener, and local event
 * registration. Each test builds real Robolectric activities and views, then idles the agent's
 * loopers so queued callbacks run before the recorded strings are compared. Listener callbacks
 * only record strings, so each assertion checks which callbacks fired, in what order and with
 * which argument types. Events forwarded with bridge.sendEvent are checked at the agent's ad event
 * sender.
 */
package com.dralatec.traceback.internal;

import static com.dralatec.traceback.internal.ExampleConnectorTest.adClass;
import static com.dralatec.traceback.internal.ExampleConnectorTest.idle;
import static com.dralatec.traceback.internal.ExampleConnectorTest.notifyRoot;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.dralatec.traceback.ActivityAdListener;
import com.dralatec.traceback.AdListener;
import com.dralatec.traceback.Advertising;
import com.dralatec.traceback.ConnectorAdListener;
import com.dralatec.traceback.DralatecConnector;
import com.dralatec.traceback.IAdListener;
import com.dralatec.traceback.IAgent;
import com.dralatec.traceback.LocalEvent;
import com.dralatec.traceback.LocalEventConsts;
import com.dralatec.traceback.ViewAdListener;
import com.dralatec.traceback.ViewFilter;
import com.dralatec.traceback.WindowViewAdListener;
import com.dralatec.traceback.internal.ExampleConnectorTest.AdActivity;
import com.dralatec.traceback.internal.ExampleConnectorTest.BannerView;
import com.dralatec.traceback.internal.ExampleConnectorTest.ExampleConnector;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.util.ReflectionHelpers;

/** The bridge's services as a connector uses them. */
@RunWith(RobolectricTestRunner.class)
public class BridgeTest {
    /**
     * setupListeners and register do nothing, so only the handlers a test sets up itself are
     * active.
     */
    static final class Bridge extends ConnectorAdListener {
        Bridge(DralatecConnector connector) { super(connector); }
        @Override public void setupListeners() { }
        @Override public void register() { }
    }

    /** Records each callback as "name:K:T" with the simple class names of its arguments. */
    static class Recorder extends ViewAdListener<Object, Object> {
        /**
         * The list is synchronized because callbacks may run on the connector's looper as well as
         * on the main one.
         */
        final List<String> seen = Collections.synchronizedList(new ArrayList<String>());
        /**
         * A null argument is recorded as null rather than as a class name.
         */
        void add(String name, Object k, Object t) { seen.add(name + ":" + (k == null ? null : k.getClass().getSimpleName()) + ":" + (t == null ? null : t.getClass().getSimpleName())); }
        @Override public void onViewAttached(JSONObject e, Object k, Object t) { add("attached", k, t); }
        @Override public void onAdDisplayed(JSONObject e, Object k, Object t) { add("displayed", k, t); }
        @Override public void onAdClosed(JSONObject e, Object k, Object t) { add("closed", k, t); }
        @Override public void onAdClicked(JSONObject e, Object k, Object v, Object t) { add("clicked " + e.optString(EventKeys.CLICK_URL), k, t); }
        @Override public void onWebChromeClientEvent(JSONObject e, Object k, Object v, Object t) { add("chrome " + e.optJSONObject(EventKeys.CHROME_EVENT).optString(EventKeys.CHROME_EVENT_DATA), k, t); }
    }

    /**
     * A WebViewAdListener over plain views: the ad is its own view, a WebView's extra is its
     * parent, and only the first WebView under the ad is tracked. createListener hands back the
     * recorder unless a test overrides it.
     */
    static class WebAds extends WebViewAdListener<View> {
        final Recorder recorder = new Recorder();
        @Override IAdListener<WebView, View> createListener() { return (IAdListener) recorder; }
        @Override BaseWebViewTracker createTracker() { return new BaseWebViewTracker<View>() { @Override View getExtra(WebView w) { return (View) w.getParent(); } }; }
        @Override View getAdView(View ad) { return ad; }
        @Override void attachWebViews(View ad, List<WebView> out) { View w = ViewAdHandler.find(ad, null, WebView.class); if (w != null) out.add((WebView) w); }
    }

    IAgent agent;
    ExampleConnector connector;
    Bridge bridge;

    @Before
    public void startBridge() {
        // Paused so that Robolectric's Choreographer fires no frame callbacks on its own during a
        // test.
        ShadowChoreographer.setPaused(true);
        agent = ExampleConnectorTest.startAgent();
        connector = new ExampleConnector(RuntimeEnvironment.getApplication(), agent);
        bridge = new Bridge(connector);
        // Registers the bridge with the connector, since each test's handlers are set up on it.
        connector.addAdListener(bridge);
    }

    @After
    public void shutdown() { connector.shutdown(); }

    @Test
    public void activityAdIsReportedOnceWhenShownAndOnceWhenFinished() {
        final List<String> seen = Collections.synchronizedList(new ArrayList<String>());
        agent.getAdEventSender().setAdListener(new AdListener() {
            @Override public void adDisplayed(String provider, Advertising.AdType type) { seen.add("dispatcher displayed"); }
            @Override public void adClosed(String provider, Advertising.AdType type) { seen.add("dispatcher closed"); }
        });
        bridge.setupActivityAdHandler(adClass(AdActivity.class), new ActivityAdListener<WebView, Activity>() {
            // Each handler forwards the event with sendEvent, which is what lets the dispatcher's
            // listener report it too.
            @Override public void onAdDisplayed(JSONObject e, WebView w, Activity a) { seen.add("displayed in " + w.getClass().getSimpleName()); bridge.sendEvent(EventNames.AD_DISPLAYED, e); }
            @Override public void onAdClosed(JSONObject e, WebView w, Activity a) { seen.add("closed"); bridge.sendEvent(EventNames.AD_CLOSED, e); }
        });
        // A plain activity comes first; it is not the ad class, so it adds nothing to seen.
        Robolectric.buildActivity(Activity.class).setup();
        ActivityController<AdActivity> ad = Robolectric.buildActivity(AdActivity.class).setup();
        // Pausing and resuming the shown ad must not report a second display.
        ad.pause().resume();
        idle(agent);
        ad.get().finish();
        // Finishing and then destroying the ad produces one close.
        ad.pause().stop().destroy();
        idle(agent);
        assertEquals(Arrays.asList("displayed in WebView", "dispatcher displayed", "closed", "dispatcher closed"), seen);

        // After shutdown, a new ad activity is no longer reported, so seen stays at four.
        connector.shutdown();
        Robolectric.buildActivity(AdActivity.class).setup();
        idle(agent);
        assertEquals(4, seen.size());
    }

    @Test
    public void viewAdIsAttachedShownAndClosedWithItsWindowRoot() throws Exception {
        Recorder all = new Recorder();
        Recorder none = new Recorder();
        bridge.setupViewAdsHandler(adClass(BannerView.class), all);
        // A second bridge on the same class uses a filter that rejects every view, so its recorder
        // must stay empty.
        new Bridge(connector).setupViewAdsHandler(adClass(BannerView.class), none, new ViewFilter() {
            @Override public boolean accept(View view) { return false; }
        });
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout content = new FrameLayout(host);
        content.addView(new BannerView(host), 300, 50);
        host.setContentView(content);
        idle(agent);
        View root = host.getWindow().getDecorView();
        // Two add notices for the same root give one attach and one display, and the removal gives
        // the close, each with the banner and its host activity.
        notifyRoot("notifyViewAdded", root);
        notifyRoot("notifyViewAdded", root);
        notifyRoot("notifyViewRemoved", root);
        idle(agent);
        assertEquals(Arrays.asList("attached:BannerView:Activity", "displayed:BannerView:Activity", "closed:BannerView:Activity"), all.seen);
        assertEquals(0, none.seen.size());
    }

    @Test
    public void windowAdIsReportedWithItsWebView() throws Exception {
        Recorder recorder = new Recorder();
        bridge.setupWindowViewAdHandler(adClass(BannerView.class), (WindowViewAdListener) new WindowViewAdListener<WebView, View>() {
            @Override public void onAdDisplayed(JSONObject e, WebView w, View ad) { recorder.add("displayed", w, ad); }
            @Override public void onAdClosed(JSONObject e, WebView w, View ad) { recorder.add("closed", w, ad); }
        });
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        BannerView banner = new BannerView(host);
        // The banner holds a WebView, which is passed to the listener with the banner as the ad.
        banner.addView(new WebView(host));
        host.setContentView(banner);
        View root = host.getWindow().getDecorView();
        // One add and one removal of the window root give one display and one close.
        notifyRoot("notifyViewAdded", root);
        notifyRoot("notifyViewRemoved", root);
        idle(agent);
        assertEquals(Arrays.asList("displayed:WebView:BannerView", "closed:WebView:BannerView"), recorder.seen);
    }

    @Test
    public void webViewClientIsWrappedOnceAndChainedToTheAppsClient() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout adView = new FrameLayout(host);
        WebView web = new WebView(host);
        adView.addView(web);
        final List<String> appUrls = new ArrayList<String>();
        WebViewClient appClient = new WebViewClient() {
            @Override public boolean shouldOverrideUrlLoading(WebView view, String url) { appUrls.add(url); return false; }
        };
        // The app's client is set before the ad is displayed, so the wrapper has something to
        // chain to.
        web.setWebViewClient(appClient);
        WebAds ads = new WebAds();
        ads.setListener((IAdListener) ads.recorder);
        // With a tag set, only the URL under that tag is recorded as a click.
        ads.setOptions(ads.new Options().setScanWebViews(true).setLogEvents(true).setTags(Arrays.asList("https://ads.example/")));
        ads.displayAd(adView, "ad-1");
        // Displaying the same ad twice reports two displays, yet the wrapped client is still the
        // app's own client, not a second wrapper.
        ads.displayAd(adView, "ad-1");

        ChainedWebViewClient client = (ChainedWebViewClient) web.getWebViewClient();
        assertSame(appClient, client.getWrappedWebViewClient());
        // The wrapper returns what the app's client returned, and both URLs reach that client,
        // whether clicked or not.
        assertEquals(false, client.shouldOverrideUrlLoading(web, "https://ads.example/landing"));
        client.shouldOverrideUrlLoading(web, "https://elsewhere.example/");
        assertEquals(Arrays.asList("https://ads.example/landing", "https://elsewhere.example/"), appUrls);
        assertEquals(Arrays.asList("displayed:WebView:FrameLayout", "displayed:WebView:FrameLayout",
                "clicked https://ads.example/landing:WebView:FrameLayout"), ads.recorder.seen);
    }

    @Test
    public void clickAndConsoleMessagesFromThePageReachTheDispatcherThroughTheBridge() {
        final List<String> clicks = Collections.synchronizedList(new ArrayList<String>());
        // Collects the click URL of each pipeline payload that has one.
        agent.getAdEventSender().addExpander((name, data) -> { if (data.has(EventKeys.CLICK_URL)) clicks.add(data.optString(EventKeys.CLICK_URL)); return null; });
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout adView = new FrameLayout(host);
        WebView web = new WebView(host);
        adView.addView(web);
        // This listener forwards clicks through the bridge to the dispatcher and hands chrome
        // events to the recorder.
        WebAds ads = new WebAds() {
            @Override IAdListener<WebView, View> createListener() {
                return new ViewAdListener<WebView, View>() {
                    @Override public void onAdClicked(JSONObject e, WebView w, Object client, View ad) { bridge.sendEvent(EventNames.AD_CLICKED, e); }
                    @Override public void onWebChromeClientEvent(JSONObject e, WebView w, Object handler, View ad) { recorder.onWebChromeClientEvent(e, w, handler, ad); }
                };
            }
        };
        // No tags are set here, and the click below is still recorded.
        ads.setOptions(ads.new Options().setScanWebViews(true).setLogEvents(true));
        ads.displayAd(adView, "ad-2");
        web.getWebViewClient().shouldOverrideUrlLoading(web, "https://ads.example/click");
        // The console message arrives as a chrome event whose data is the message text.
        web.getWebChromeClient().onConsoleMessage(new ConsoleMessage("ad ready", "page.js", 1, ConsoleMessage.MessageLevel.LOG));
        // Trackers are kept per WebView in a static map, and each tracker has its own prefix
        // field.
        Map<WebView, Object> trackers = ReflectionHelpers.getStaticField(WebViewTracker.class, "trackers");
        // a bridge message with no '?' before its parameters
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(web, ReflectionHelpers.getField(trackers.get(web), "prefix") + "ready"));
        idle(agent);
        // The bridge message is consumed (it returns true) and adds no click, so only the real
        // click URL is collected.
        assertEquals(Arrays.asList("https://ads.example/click"), clicks);
        assertEquals(Arrays.asList("chrome ad ready:WebView:FrameLayout"), ads.recorder.seen);
    }

    @Test
    public void localEventsAreFiredByNameAndLifecycleEventsReachTheBridge() throws Exception {
        final List<String> seen = Collections.synchronizedList(new ArrayList<String>());
        LocalEvent byName = new LocalEvent() {
            @Override public void onEvent(JSONObject data, Object... args) { seen.add(data.optString("n") + " " + Arrays.asList(args)); }
        };
        LocalEventBroadcaster.register(RuntimeEnvironment.getApplication(), "example.event", byName);
        // The receiver gets the data and the extra args; the broadcast for another action and the
        // one sent after unregister never reach it.
        LocalEventBroadcaster.sendBroadcast(RuntimeEnvironment.getApplication(), "example.event", new JSONObject().put("n", 1), "arg");
        LocalEventBroadcaster.sendBroadcast(RuntimeEnvironment.getApplication(), "other.event", new JSONObject().put("n", 2), "unheard");
        idle(agent);
        LocalEventBroadcaster.unregister(RuntimeEnvironment.getApplication(), byName);
        LocalEventBroadcaster.sendBroadcast(RuntimeEnvironment.getApplication(), "example.event", new JSONObject().put("n", 3), "late");

        // One receiver is called on the main looper and the other on the connector handler's
        // looper, as each one records.
        bridge.registerForEventOnMainThread(LocalEventConsts.EVENT_ACTIVITY_RESUMED, new LocalEvent() {
            @Override public void onEvent(JSONObject data, Object... args) { seen.add("resumed on main " + (Looper.myLooper() == Looper.getMainLooper())); }
        });
        bridge.registerForEvent(LocalEventConsts.EVENT_ACTIVITY_PAUSED, new LocalEvent() {
            @Override public void onEvent(JSONObject data, Object... args) { seen.add("paused on connector " + (Looper.myLooper() == agent.getConnectorHandler().getLooper())); }
        });
        // setup resumes the activity, which fires the resumed event, and then pause fires the
        // paused one.
        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup().pause();
        idle(agent);
        // After unregistering from all events, the later resume is not heard, so seen holds one
        // entry per event.
        bridge.unregisterFromAllEvents();
        activity.resume();
        idle(agent);
        assertEquals(Arrays.asList("1 [arg]", "resumed on main true", "paused on connector true"), seen);
        // no argument is kept for an action that has no receiver (any more)
        assertTrue(((Map<?, ?>) ReflectionHelpers.getStaticField(LocalEventBroadcaster.class, "payloads")).isEmpty());
    }
}
