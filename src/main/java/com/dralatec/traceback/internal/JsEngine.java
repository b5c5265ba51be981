/*
 * Runs script strings in one hidden WebView with JavaScript on, created on first use, and hands
 * each result or thrown error to a JsCallback. post queues work on the main looper until release
 * is called. release queues the WebView's destroy on that same looper, so it runs after tasks that
 * were queued before it. dispatch turns a function name and its arguments into a call expression
 * and runs it through evaluate.
 */
package com.dralatec.traceback.internal;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.dralatec.traceback.JsCallback;

import org.json.JSONArray;
import org.json.JSONObject;

/** The JS engine of the connectors' scripts: a hidden WebView used on the main thread. */
final class JsEngine {
    private final Context context;
    /**
     * Bound to the main looper, and used by both post and release, so a destroy is ordered after
     * any task posted earlier.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    WebView webView;
    private boolean released;

    JsEngine(Context context) {
        this.context = context.getApplicationContext();
    }

    void post(Runnable task) {
        // After release, new tasks are dropped without notice, while tasks queued earlier still
        // run.
        if (!released) {
            handler.post(task);
        }
    }

    void dispatch(JsCallback callback, String function, Object... args) {
        // Example: dispatch(cb, "f", 1, "a") wraps the arguments into [1,"a"]. JSONObject.wrap
        // turns null into JSONObject.NULL, which prints as null.
        JSONArray list = new JSONArray();
        for (Object arg : args) {
            list.put(JSONObject.wrap(arg));
        }
        String json = list.toString();
        // Removing the outer brackets leaves the comma list, so the script becomes f(1,"a"). With
        // no arguments "[]" becomes f().
        evaluate(function + "(" + json.substring(1, json.length() - 1) + ")", callback);
    }

    void evaluate(String script, final JsCallback callback) {
        try {
            // The WebView is made on the first call only, and every later evaluation reuses it.
            if (webView == null) {
                webView = new WebView(context);
                webView.getSettings().setJavaScriptEnabled(true);
            }
            webView.evaluateJavascript(script, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                    callback.onResult(value);
                }
            });
        } catch (Throwable t) {
            // Any throwable from creating the view or starting the evaluation goes to onError as
            // its string. A result value instead arrives later through onResult.
            callback.onError(String.valueOf(t));
        }
    }

    void release() {
        // Set before the destroy is posted, so post refuses tasks from this point on.
        released = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The null check covers a release with no earlier evaluate, and a second release.
                if (webView != null) {
                    webView.destroy();
                    webView = null;
                }
            }
        });
    }
}
