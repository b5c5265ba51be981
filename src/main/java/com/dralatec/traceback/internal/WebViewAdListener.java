/*
 * Extends the forwarding listener for ads rendered in WebViews. showAd picks or lazily creates a
 * tracker, either one shared or one per ad depending on perView. It resets and configures the
 * tracker from Options, optionally asks the subclass to collect the ad's WebViews, binds them, and
 * reports the display through the parent's onAdDisplayed, called directly via super. Any other
 * call to onAdDisplayed on this object is rerouted to onAdDisplayedExtra. Options must be set up
 * through its chained setters before showAd, since every step reads them.
 */
package com.dralatec.traceback.internal;

import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.dralatec.traceback.IAdListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import org.json.JSONObject;

/**
 * Listener that monitors web view events of ads.
 *
 * @param <T> ad type
 */
public abstract class WebViewAdListener<T> extends ForwardingAdListener {

    /**
     * Used when perView is false; created on the first showAd and reused afterwards.
     */
    private BaseWebViewTracker tracker;
    /**
     * Used when perView is true; keys are held weakly, so an entry can vanish once its ad is no
     * longer referenced elsewhere.
     */
    private Map<T, BaseWebViewTracker> trackers = new WeakHashMap<>();

    /**
     * Defaults leave every flag false and every string null, so scanning, display and click
     * tracking stay off until set.
     */
    Options options = new Options();

    abstract IAdListener<WebView, T> createListener();

    abstract BaseWebViewTracker createTracker();

    abstract View getAdView(T ad);

    abstract void attachWebViews(T ad, List<WebView> containers);

    @Override
    public void onAdDisplayed(JSONObject event, Object webView, Object ad) {
        super.onAdDisplayedExtra(event, (WebView) webView, (T) ad);
    }

    final void setOptions(Options options) {
        this.options = options;
    }

    final void setSourceId(String sourceId) {
        options.setSourceId(sourceId);
    }

    void displayAd(T ad, String adId) {
        showAd(new JSONObject(), ad, adId);
    }

    final void showAd(JSONObject info, T ad, String adId) {
        // Display tracking needs both the flag and a namespace; with trackDisplay true but
        // namespace null or empty, false is passed.
        boolean trackDisplay = options.trackDisplay && !TextUtils.isEmpty(options.namespace);

        BaseWebViewTracker tracker = options.perView
                ? trackers.get(ad) : this.tracker;

        // createListener runs only when a tracker is first created, so a reused tracker keeps its
        // original listener.
        if (tracker == null) {
            tracker = createTracker();

            if (options.perView) {
                trackers.put(ad, tracker);
            } else {
                this.tracker = tracker;
            }

            tracker.setListener(createListener());
        }

        // Every showAd resets and reconfigures the tracker, including a reused one, so the latest
        // options always apply.
        tracker.reset();
        tracker.configure(options.sourceId, options.namespace, options.tags,
                trackDisplay, options.trackClicks, options.logEvents);
        // May be replaced in bindWebViews by the first WebView's hash when recordHash is set.
        tracker.setAdId(adId);

        // With scanning off, display is reported with a null view.
        if (!options.scanWebViews) {
            // web view scanning is disabled
            super.onAdDisplayed(info, null, ad);
            return;
        }

        // scan views for a proper WebView
        final List<WebView> containers = new ArrayList<>();
        attachWebViews(ad, containers);

        // Each time this branch runs, a new layout listener is added to the ad view.
        if (containers.size() == 0 || options.forceAttach) {
            View adView = getAdView(ad);

            if (adView != null) {
                // listen to layout changes
                adView.addOnLayoutChangeListener(new AdViewLayoutListener(this, ad));
            }

            if (containers.size() == 0) {
                // no web view found
                super.onAdDisplayed(info, null, ad);
                return;
            }
        }

        bindWebViews(ad, containers);
        super.onAdDisplayed(info, containers.get(0), ad);
    }

    /**
     * For perView, showAd must already have run for this ad, or the lookup returns null and
     * getWebView fails.
     */
    void closeAd(T ad) {
        BaseWebViewTracker tracker = options.perView
                ? trackers.get(ad) : this.tracker;
        onAdClosed(new JSONObject(), tracker.getWebView(), ad);
    }

    /**
     * Requires a non-empty list; with recordHash, a first-WebView hashCode of 255 gives the ad id
     * "ff".
     */
    final void bindWebViews(T ad, List<WebView> containers) {
        BaseWebViewTracker tracker = options.perView
                ? trackers.get(ad) : this.tracker;
        tracker.attachWebViews(containers);

        if (options.recordHash) {
            tracker.setAdId(Integer.toHexString(containers.get(0).hashCode()));
        }
    }

    @Override
    protected final String getAdKey(Object ad) {
        BaseWebViewTracker tracker = options.perView
                ? trackers.get(ad) : this.tracker;
        return tracker.getAdKey(ad);
    }

    /**
     * Non-static inner class, so each instance is bound to an enclosing listener; owner is
     * separate and set only by the one-argument constructor.
     */
    public class Options {

        private String sourceId;
        private String namespace;
        private List<String> tags;

        private boolean recordHash;
        private boolean trackDisplay;
        private boolean trackClicks;
        private boolean scanWebViews;

        boolean forceAttach;
        private boolean logEvents;
        private boolean perView;

        private WebViewAdListener owner;

        public Options(WebViewAdListener owner) {
            this.owner = owner;
        }

        public Options() {
        }

        public final Options setSourceId(String sourceId) {
            this.sourceId = sourceId;
            return this;
        }

        public final Options setNamespace(String namespace) {
            this.namespace = namespace;
            return this;
        }

        public final Options setTags(List<String> tags) {
            this.tags = tags;
            return this;
        }

        public final Options setRecordHash(boolean recordHash) {
            this.recordHash = recordHash;
            return this;
        }

        public final Options setTrackClicks(boolean trackClicks) {
            this.trackClicks = trackClicks;
            return this;
        }

        public final Options setTrackDisplay(boolean trackDisplay) {
            this.trackDisplay = trackDisplay;
            return this;
        }

        public final Options setForceAttach(boolean forceAttach) {
            this.forceAttach = forceAttach;
            return this;
        }

        public final Options setScanWebViews(boolean scanWebViews) {
            this.scanWebViews = scanWebViews;
            return this;
        }

        public final Options setLogEvents(boolean logEvents) {
            this.logEvents = logEvents;
            return this;
        }

        public final Options setPerView(boolean perView) {
            this.perView = perView;
            return this;
        }
    }

}
