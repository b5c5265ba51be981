package com.dralatec.traceback.internal;

import android.view.View;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Waits on the ad view's layout for the web views showAd did not find yet, then binds them
 * and reports the late display.
 */
final class AdViewLayoutListener implements View.OnLayoutChangeListener {
    private WebViewAdListener owner;
    private Object ad;

    AdViewLayoutListener(WebViewAdListener owner, Object ad) {
        this.owner = owner;
        this.ad = ad;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        try {
            List<WebView> containers = new ArrayList<WebView>();
            owner.attachWebViews(ad, containers);
            // No web view yet: stay registered and try again on the next layout pass.
            if (containers.isEmpty()) return;
            // Unregister first so the late display is reported at most once per listener.
            v.removeOnLayoutChangeListener(this);
            owner.bindWebViews(ad, containers);
            // The first web view found becomes the sdkTag, and the JSON is empty.
            owner.onAdDisplayed(new JSONObject(), containers.get(0), ad);
        } catch (Throwable t) {
            LogDispatcher.logThrowable(AdViewLayoutListener.class.getSimpleName(), String.valueOf(t.getMessage()), t, false);
        }
    }
}
