/*
 * Exercises AgentImpl helpers the way a connector calls them: copying and merging JSON, finding
 * fields by type or type-name prefix, reading query parameters and URLs in HTML, comparing version
 * strings, reporting errors to the ad event sender, and finding views. One test drives JsBridge
 * through a WebView. It answers each evaluateJavascript callback by hand after idling the main
 * looper, to show the library script must succeed before functions are called.
 */
package com.dralatec.traceback.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebView;
import android.widget.Button;

import com.dralatec.traceback.JsCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The agent's services as a connector calls them. */
@RunWith(RobolectricTestRunner.class)
public class AgentServicesTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Built with the application context and three null arguments; the JS test shuts it down at
     * its end.
     */
    private final AgentImpl agent = new AgentImpl(context, null, null, null);

    /**
     * The fields are never read; only their declared types matter, one each of int, String and
     * Runnable, so every lookup has a single right answer.
     */
    static class Holder {
        private int count;
        private String label = "x";
        private Runnable task;
    }

    @Test
    public void jsonCopyAndMerge() throws Exception {
        JSONObject source = new JSONObject("{\"a\":1,\"EXCLUDED_KEY\":2}");
        JSONObject copy = agent.copyJSONObject(source);
        // Changing the copy leaves source untouched, so the copy holds its own entries.
        copy.put("a", 5);
        assertEquals(1, source.getInt("a"));
        assertFalse(agent.copyJSONObject(source, true).has(EventKeys.EXCLUDED_KEY));
        JSONObject target = new JSONObject("{\"b\":2}");
        // The merge keeps target's b first, adds a, and leaves out the EXCLUDED_KEY entry.
        agent.copyJSONEntries(target, source, true);
        assertEquals("{\"b\":2,\"a\":1}", target.toString());
    }

    @Test
    public void fieldLookupByTypeAndPrefix() throws Exception {
        // The lookup accepts an instance or a Class, and returns null when no field has the type;
        // for the prefix java.lang.run the Runnable field task is expected.
        assertEquals("label", agent.getFirstFieldOfType(new Holder(), String.class).getName());
        assertNull(agent.getFirstFieldOfType(Holder.class, Double.class));
        assertEquals("task", agent.getFirstFieldWithPrefix(Holder.class, "java.lang.run").getName());
    }

    @Test
    public void urlServicesAndVersionCompare() {
        assertEquals("2", agent.getQueryParameter("https://example.com/p?a=1&b=2", "b"));
        assertNull(agent.getQueryParameter("https://example.com/p?a=1", "b"));
        // each URL runs to the next one: its end mark is a hidden string
        assertEquals(Arrays.asList("http://x.com/a\" src=\"", "http://y.com/b\""),
                agent.getAllUrlsFromHtml("<a href=\"http://x.com/a\" src=\"http://y.com/b\"", "http"));
        assertEquals(0, agent.versionCompare("3", "3"));
        // Parts compare as numbers: 2 is below 10 here, though as text "2" sorts after "10".
        assertEquals(-1, agent.versionCompare("2", "10"));
        assertEquals(1, agent.versionCompare("10", "9"));
    }

    @Test
    public void errorReportsReachTheEventSender() throws Exception {
        final List<JSONObject> sent = new ArrayList<>();
        agent.getAdEventSender().addExpander((name, data) -> { sent.add(data); return null; });
        // The extra JSON's entries and the exception's message both end up in the single payload
        // that is sent.
        agent.sendErrorForIntegration("tag", "message", "where", new RuntimeException("boom"), new JSONObject("{\"slot\":\"s1\"}"));
        assertEquals(1, sent.size());
        assertEquals("s1", sent.get(0).getString("slot"));
        assertTrue(sent.get(0).toString().contains("boom"));
    }

    @Test
    public void jsContextEvaluatesOnceThenCallsFunctions() {
        final List<String> results = new ArrayList<>();
        JsCallback callback = new JsCallback() {
            @Override public void onResult(String result) { results.add(result); }
            @Override public void onError(String error) { results.add("error"); }
        };
        JsEngine engine = new JsEngine(context);
        JsBridge bridge = new JsBridge(engine, "var lib = {};");
        // The first call evaluates the library script alone, once the main looper runs the posted
        // work.
        bridge.callFunction(callback, "f", 1, "a");
        shadowMainLooper().idle();
        WebView webView = engine.webView;
        assertEquals("var lib = {};", shadowOf(webView).getLastEvaluatedJavascript());
        // the script's value is no JSON object: the call fails
        shadowOf(webView).getLastEvaluatedJavascriptCallback().onReceiveValue("null");
        assertEquals(Arrays.asList("error"), results);
        // After the failure, the next call tries the library again; the "{}" reply marks the
        // bridge initialized, and the queued call f(1,"a") is evaluated next.
        bridge.callFunction(callback, "f", 1, "a");
        shadowMainLooper().idle();
        shadowOf(webView).getLastEvaluatedJavascriptCallback().onReceiveValue("{}");
        assertTrue(bridge.initialized);
        assertTrue(shadowOf(webView).getLastEvaluatedJavascript().endsWith("f(1,\"a\")"));
        // The function's reply 7 reaches onResult as it is.
        shadowOf(webView).getLastEvaluatedJavascriptCallback().onReceiveValue("7");
        // Once the bridge is initialized, a call with no arguments is evaluated as g().
        bridge.callFunction(callback, "g");
        shadowMainLooper().idle();
        assertTrue(shadowOf(webView).getLastEvaluatedJavascript().endsWith("g()"));
        assertEquals(Arrays.asList("error", "7"), results);
        agent.shutdown();
    }

    @Test
    public void viewLookup() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WebView web = new WebView(activity);
        activity.setContentView(web);
        // The WebView is found from the activity, and by type under the decor view; a type that is
        // not present gives null.
        assertSame(web, agent.getAdWebViewFromActivity(activity, 0, null));
        assertSame(web, agent.getView(activity.getWindow().getDecorView(), WebView.class, false));
        assertNull(agent.getView(web, Button.class, false));
    }
}
