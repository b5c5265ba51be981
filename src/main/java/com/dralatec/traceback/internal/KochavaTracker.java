/*
 * Polls Kochava's Tracker for its attribution string on the main looper, once right away and then
 * every 5 seconds while the string is empty. It parses the first non-empty string as JSON and
 * passes it to the callback as a map, with the Tracker class name and Tracker's device id.
 */
package com.dralatec.traceback.internal;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.dralatec.traceback.SafeRunnable;
import com.kochava.base.Tracker;

import org.json.JSONObject;

final class KochavaTracker implements AttributionProvider {
    private final Handler handler = new Handler(Looper.getMainLooper());

    static AttributionProvider create() {
        return new KochavaTracker();
    }

    @Override
    public final void start(Context context, final AttributionCallback callback) {
        handler.post(new SafeRunnable() {
            @Override
            public void safeRun() throws Exception {
                String attribution = Tracker.getAttribution();
                if (TextUtils.isEmpty(attribution)) {
                    // this is the poll runnable itself, so each empty result posts the same check
                    // again, until a non-empty string comes back.
                    handler.postDelayed(this, 5000L);
                    return;
                }
                // The JSON is parsed on the polling run, and only the delivery to the callback
                // goes through MainThreadRunner.
                final JSONObject json = new JSONObject(attribution);
                MainThreadRunner.runOnMainThread(new SafeRunnable() {
                    @Override
                    public void safeRun() {
                        callback.onAttribution(Tracker.class.getSimpleName(), JsonUtils.jsonToMap(json), Tracker.getDeviceId());
                    }
                });
            }
        });
    }
}
