/*
 * Turns ad lifecycle callbacks into analytics events. It adds fields to each event's JSON
 * parameters and posts the result to the inherited dispatch on the supplied Handler. Per-ad state
 * is kept in maps keyed by the AD_ID string, alongside one shared displayStartTime. Together they
 * decide whether a display is reported and which duration and count fields an event carries.
 * Events tied to an advertiser whose app is not marked installed are saved in an EventStore. A
 * throttled sweep re-sends them; it runs before every dispatch and when the app moves to the
 * background or foreground.
 */
package com.dralatec.traceback.internal;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.dralatec.traceback.AdListener;
import com.dralatec.traceback.Advertising;
import com.dralatec.traceback.LogUtils;
import com.dralatec.traceback.SafeRunnable;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Not thread-confined by itself: the maps and timestamps are plain fields, so all on* calls are
 * expected to come from one thread, while actual dispatch happens later on the injected handler.
 */
public final class AdEventDispatcher extends EventDispatcher {

    /**
     * Receives every dispatch as a posted task, so events leave in the order dispatchEvent was
     * called.
     */
    private Handler handler;
    /**
     * Holds events for advertisers not yet marked installed; sweepExpiredAds re-sends whatever
     * loadUnexpired returns from it.
     */
    private EventStore adCache;
    private AdListener adListener;
    /**
     * Start of the current full-screen display; every duration is an event timestamp minus this
     * value, e.g. display at 1000 and close at 4500 gives 3500.
     */
    private long displayStartTime = System.currentTimeMillis();
    /**
     * Starts at 0, so the first close with a normal timestamp always passes the 2000 ms
     * implied-display gap in onAdClosed.
     */
    private long lastClosedTime = 0;
    /**
     * Ads currently on screen; added in onAdDisplayed, removed only in onAdClosed.
     */
    private Set<String> displayedAds = new HashSet<>();
    /**
     * Reset to 0 on every display (full-screen or not) and incremented per counted impression.
     */
    private Map<String, Integer> impressionCounts = new HashMap<>();
    /**
     * Despite the name, also consulted as the value written by putImpressionCount; reset to 0 only
     * for full-screen displays.
     */
    private Map<String, Integer> closeCounts = new HashMap<>();
    /**
     * Set true by onAdDismissed so a later onAdFailed for the same ad does not bump closeCounts
     * again; reset to false on the next full-screen display.
     */
    private Map<String, Boolean> closedFlags = new HashMap<>();
    /**
     * Initially 0, so the first sweep runs on the first dispatch.
     */
    private long lastSweepTime;
    private static final long sweepIntervalMillis = TimeUnit.SECONDS.toMillis(10);

    /**
     * Creates its own EventStore from the context and registers a lifecycle listener that is never
     * removed, so the dispatcher stays referenced by ActivityTracker for its lifetime.
     */
    public AdEventDispatcher(Context context, Handler handler, EventUploader parent, AppSettings appSettings) {
        super(parent, appSettings);
        this.handler = handler;
        this.adCache = new EventStore(context);
        ActivityTracker.getInstance().addListener(new ActivityLifecycleAdapter() {
            @Override
            public void onAppSentToBackground(Activity activity) {
                sweepExpiredAds();
            }

            @Override
            public void onAppReturnedToForeground(Activity activity) {
                sweepExpiredAds();
            }
        });
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    /**
     * Lets callers restart the duration clock without a display event; later durations are
     * measured from this moment.
     */
    public void resetStartTime() {
        displayStartTime = System.currentTimeMillis();
    }

    /**
     * Mutates the caller's parameters: FORCE_DISPLAY and DISPLAY_DURATION are stripped before
     * dispatch, so a display event never carries a duration.
     */
    public void onAdDisplayed(JSONObject parameters) {
        String adId = parameters.optString(EventKeys.AD_ID, "");
        boolean forceDisplay = parameters.optBoolean(EventKeys.FORCE_DISPLAY);
        parameters.remove(EventKeys.FORCE_DISPLAY);
        parameters.remove(EventKeys.DISPLAY_DURATION);
        int adType = parameters.optInt(EventKeys.AD_TYPE);


        if (Advertising.AdType.fromInt(adType) == Advertising.AdType.EXTERNAL) {
            // External ads get a fixed suffix appended to their id; the suffixed id is what later
            // lookups in the maps use, so callbacks for the same ad must pass the id the same way.
            adId = adId + decodeString(4, 0, '\0').intern();
            try {
                parameters.put(EventKeys.AD_ID, adId);
            } catch (JSONException ignored) {
            }
        }
        
        // Full-screen ads that are already on screen are not reported twice
        if (!forceDisplay && displayedAds.contains(adId)) {
            // Banner, native, native HTML and external ads fall through even when already
            // displayed, so repeated displays of these types are always re-reported.
            if (Advertising.AdType.fromInt(adType) != Advertising.AdType.BANNER
                    && Advertising.AdType.fromInt(adType) != Advertising.AdType.NATIVE
                    && Advertising.AdType.fromInt(adType) != Advertising.AdType.NATIVE_HTML
                    && Advertising.AdType.fromInt(adType) != Advertising.AdType.EXTERNAL) {
                return;
            }
        }
        
        // Happens before the SKIP_DISPLAY_EVENT check, so a skipped display still resets the
        // count.
        impressionCounts.put(adId, 0);
        
        boolean notFullScreen = Advertising.AdType.fromInt(adType) == Advertising.AdType.BANNER
                || Advertising.AdType.fromInt(adType) == Advertising.AdType.NATIVE
                || Advertising.AdType.fromInt(adType) == Advertising.AdType.NATIVE_HTML
                || Advertising.AdType.fromInt(adType) == Advertising.AdType.EXTERNAL;
        if (!notFullScreen) {
            // The display's own timestamp is preferred over the clock so durations stay consistent
            // when events are replayed late.
            displayStartTime = parameters.optLong(EventKeys.TIMESTAMP, System.currentTimeMillis());
            closeCounts.put(adId, 0);
            closedFlags.put(adId, false);
        }
        
        displayedAds.add(adId);
        
        // With SKIP_DISPLAY_EVENT the state above is still updated, but neither the listener nor
        // the uploader hears of the display.
        if (!parameters.has(EventKeys.SKIP_DISPLAY_EVENT)) {
            if (adListener != null) {
                adListener.adDisplayed(parameters.optString(EventKeys.AD_PROVIDER), Advertising.AdType.fromInt(adType));
            }
            fillAdvertiserId(parameters);
            dispatchEvent(decodeString(12, 4, '\0').intern(), parameters);
        }
    }

    public void onAdLoaded(JSONObject parameters) {
        dispatchEvent(decodeString(19, 16, '\0').intern(), parameters);
    }

    /**
     * Enriches now but dispatches 5 ms later; the timestamp is shifted by the same 5 ms so the
     * event sorts after anything sent at the original time.
     */
    public void scheduleAdEvent(final JSONObject parameters) {
        putDisplayDuration(parameters);
        fillAdvertiserId(parameters);
        if (parameters.has(EventKeys.TIMESTAMP)) {
            try {
                parameters.put(EventKeys.TIMESTAMP, parameters.optLong(EventKeys.TIMESTAMP) + 5);
            } catch (JSONException e) {
                LogUtils.LogError(decodeString(20, 57, '\u0bf4').intern(), decodeString(23, 689, '\0').intern(), e);
            }
        }
        // new Handler() binds to the calling thread's Looper, so this method must be called from a
        // thread that has one, otherwise the constructor throws.
        new Handler().postDelayed(new SafeRunnable() {
            private static long seed = 7998150276400827232L;
            private static char[] table = new char[9];

            @Override
            public void safeRun() {
                dispatchEvent(decode(9, 0, '\u1673').intern(), parameters);
            }

            // Same XOR scheme as decodeString but over this runnable's own seed and table.
            private static String decode(int length, int offset, char xorKey) {
                char[] decrypted = new char[length];
                for (int i = 0; i < length; i++) {
                    decrypted[i] = (char) (table[offset + i] ^ i * seed ^ xorKey);
                }
                return new String(decrypted);
            }
        }, 5L);
    }

    public void onAdClicked(JSONObject parameters) {
        dispatchEvent(decodeString(11, 35, '\u1488').intern(), parameters);
    }

    public void onAdUpdated(JSONObject parameters) {
        putDisplayDuration(parameters);
        dispatchEvent(decodeString(11, 46, '\0').intern(), parameters);
    }

    /**
     * fillAdIdentifiers runs first so the advertiser check and possible caching see the target id
     * derived here.
     */
    public void onAdFinished(JSONObject parameters) {
        fillAdIdentifiers(parameters);
        try {
            // getInt throws when AD_TYPE is absent or not numeric; the catch then skips only the
            // duration, and the event is still dispatched.
            Advertising.AdType adType = Advertising.AdType.fromInt(parameters.getInt(EventKeys.AD_TYPE));
            boolean isFullScreenAd = adType != Advertising.AdType.BANNER
                    && adType != Advertising.AdType.NATIVE
                    && adType != Advertising.AdType.NATIVE_HTML
                    && adType != Advertising.AdType.EXTERNAL;
            if (!parameters.has(EventKeys.DISPLAY_DURATION) && isFullScreenAd) {
                parameters.put(EventKeys.DISPLAY_DURATION, parameters.optLong(EventKeys.TIMESTAMP, System.currentTimeMillis()) - displayStartTime);
            }
        } catch (JSONException e) {
            LogUtils.LogError(decodeString(20, 57, '\u0bf4').intern(), decodeString(50, 77, '\u8676').intern());
        }
        dispatchEvent(decodeString(11, 127, '\u6afe').intern(), parameters);
    }

    public void onAdImpression(JSONObject parameters) {
        // Snapshot taken before any field is added or counted, so an implied display below
        // receives the caller's original parameters.
        JSONObject originalParameters = JsonUtils.cloneJson(parameters);
        String adId = parameters.optString(EventKeys.AD_ID, "");
        boolean skipImpressionCount = parameters.optBoolean(EventKeys.SKIP_IMPRESSION_COUNT);
        
        if (!skipImpressionCount) {
            Integer count = impressionCounts.get(adId);
            // A missing entry counts as 0, so an impression without a prior display starts at 1.
            impressionCounts.put(adId, (count == null ? 0 : count) + 1);
        }
        
        fillAdvertiserId(parameters);
        fillAdIdentifiers(parameters);
        
        boolean isFullScreenAd = false;
        try {
            Advertising.AdType adType = Advertising.AdType.fromInt(parameters.getInt(EventKeys.AD_TYPE));
            isFullScreenAd = adType != Advertising.AdType.BANNER
                    && adType != Advertising.AdType.NATIVE
                    && adType != Advertising.AdType.NATIVE_HTML
                    && adType != Advertising.AdType.EXTERNAL;
            if (!parameters.has(EventKeys.DISPLAY_DURATION) && isFullScreenAd) {
                parameters.put(EventKeys.DISPLAY_DURATION, parameters.optLong(EventKeys.TIMESTAMP, System.currentTimeMillis()) - displayStartTime);
            }
            // Only repeat impressions (count of 2 or more) carry the count; the first impression
            // omits it.
            if (!skipImpressionCount && impressionCounts.get(adId) > 1) {
                parameters.put(decodeString(8, 138, '\ucf26').intern(), impressionCounts.get(adId));
            }
        } catch (JSONException e) {
            LogUtils.LogError(decodeString(20, 57, '\u0bf4').intern(), decodeString(49, 146, '\ub51f').intern());
        }
        
        // A full-screen impression without a preceding display reports the display as well
        if (parameters.optBoolean(EventKeys.IMPLY_DISPLAY)) {
            // Checked after the duration was computed, so the impression's duration uses the
            // previous displayStartTime, while onAdDisplayed then resets it and the impression
            // count to 0.
            boolean notDisplayed = !displayedAds.contains(adId);
            if (isFullScreenAd && notDisplayed) {
                // Called before this impression's dispatch, so the display event is posted to the
                // handler ahead of the impression event.
                onAdDisplayed(originalParameters);
            }
        }
        
        // Skipped impressions are sent under the same event type that onAdFinished uses.
        String eventType = skipImpressionCount ? decodeString(11, 127, '\u6afe').intern() : decodeString(10, 195, '\0').intern();
        dispatchEvent(eventType, parameters);
    }

    /**
     * Its event type matches the one sweepExpiredAds uses when re-sending cached events.
     */
    public void onAdStored(JSONObject parameters) {
        parameters.remove(decodeString(9, 205, '\0').intern());
        dispatchEvent(decodeString(13, 214, '\0').intern(), parameters);
    }

    /**
     * Same duration rule as putDisplayDuration, but this event gets no advertiser fields.
     */
    public void onAdViewed(JSONObject parameters) {
        try {
            Advertising.AdType adType = Advertising.AdType.fromInt(parameters.getInt(EventKeys.AD_TYPE));
            boolean isFullScreenAd = adType != Advertising.AdType.BANNER
                    && adType != Advertising.AdType.NATIVE
                    && adType != Advertising.AdType.NATIVE_HTML
                    && adType != Advertising.AdType.EXTERNAL;

            if (!parameters.has(EventKeys.DISPLAY_DURATION) && isFullScreenAd) {
                parameters.put(EventKeys.DISPLAY_DURATION, parameters.optLong(EventKeys.TIMESTAMP, System.currentTimeMillis()) - displayStartTime);
            }
        } catch (JSONException e) {
            LogUtils.LogError(decodeString(20, 57, '\u0bf4').intern(), decodeString(51, 227, '\u1e9f').intern());
        }
        
        dispatchEvent(decodeString(12, 278, '\u3345').intern(), parameters);
    }

    public void onAdTapped(JSONObject parameters) {
        try {
            Advertising.AdType adType = Advertising.AdType.fromInt(parameters.getInt(EventKeys.AD_TYPE));
            boolean isFullScreenAd = adType != Advertising.AdType.BANNER
                    && adType != Advertising.AdType.NATIVE
                    && adType != Advertising.AdType.NATIVE_HTML
                    && adType != Advertising.AdType.EXTERNAL;

            if (!parameters.has(EventKeys.DISPLAY_DURATION) && isFullScreenAd) {
                parameters.put(EventKeys.DISPLAY_DURATION, parameters.optLong(EventKeys.TIMESTAMP, System.currentTimeMillis()) - displayStartTime);
            }
        } catch (JSONException e) {
            LogUtils.LogError(decodeString(20, 57, '\u0bf4').intern(), decodeString(50, 290, '\uc9fa').intern());
        }
        
        dispatchEvent(decodeString(11, 340, '\0').intern(), parameters);
    }

    public void onAdStarted(JSONObject parameters) {
        try {
            Advertising.AdType adType = Advertising.AdType.fromInt(parameters.getInt(EventKeys.AD_TYPE));
            boolean isFullScreenAd = adType != Advertising.AdType.BANNER
                    && adType != Advertising.AdType.NATIVE
                    && adType != Advertising.AdType.NATIVE_HTML
                    && adType != Advertising.AdType.EXTERNAL;

            if (!parameters.has(EventKeys.DISPLAY_DURATION) && isFullScreenAd) {
                parameters.put(EventKeys.DISPLAY_DURATION, parameters.optLong(EventKeys.TIMESTAMP, System.currentTimeMillis()) - displayStartTime);
            }
        } catch (JSONException e) {
            LogUtils.LogError(decodeString(20, 57, '\u0bf4').intern(), decodeString(48, 351, '\0').intern());
        }
        
        dispatchEvent(decodeString(9, 399, '\0').intern(), parameters);
    }

    /**
     * Chooses an advertiser key (target id, or the advertiser id when its type is package name)
     * and either flags the event as installed or caches it for later re-sending.
     */
    private void fillAdIdentifiers(JSONObject parameters) {
        if (parameters.has(EventKeys.TARGET_URL) && !parameters.has(EventKeys.TARGET_ID)) {
            try {
                // Only fills TARGET_ID when absent, so a caller-supplied target id always wins
                // over the URL.
                parameters.put(EventKeys.TARGET_ID, UrlUtils.extractId(parameters.optString(EventKeys.TARGET_URL)));
            } catch (JSONException e) {
                LogUtils.LogError(decodeString(20, 57, '\u0bf4').intern(), decodeString(35, 408, '\0').intern() + e.getLocalizedMessage());
            }
        }
        
        String advertiserId = parameters.optString(EventKeys.TARGET_ID);
        // optInt defaults to -1 so a missing type never matches the package-name value.
        if (TextUtils.isEmpty(advertiserId) && parameters.optInt(EventKeys.ADVERTISER_ID_TYPE, -1) == Advertising.AdvertiserIdType.PACKAGE_NAME.getValue()) {
            advertiserId = parameters.optString(EventKeys.ADVERTISER_ID);
        }
        
        if (!TextUtils.isEmpty(advertiserId)) {
            if (adCache.getTimestampStore().isInstalled(advertiserId)) {
                try {
                    parameters.put(decodeString(9, 443, '\0').intern(), true);
                } catch (JSONException e) {
                    LogUtils.LogError(decodeString(20, 57, '\u0bf4').intern(), decodeString(38, 452, '\u0e0b').intern() + e.getLocalizedMessage());
                }
            } else {
                // Stored with the event timestamp, which the store can use to decide expiry in
                // loadUnexpired.
                adCache.storeEvent(advertiserId, parameters.optLong(EventKeys.TIMESTAMP, System.currentTimeMillis()), parameters);
            }
        }
    }

    /**
     * Tries three sources in order, package id, then token, then host, all from the click URL or,
     * when empty, the fallback URL; if all three are empty nothing is written and ADVERTISER_ID
     * stays absent.
     */
    private static void fillAdvertiserId(JSONObject parameters) {
        if (!parameters.has(EventKeys.ADVERTISER_ID)) {
            try {
                String url = parameters.optString(EventKeys.CLICK_URL);
                if (TextUtils.isEmpty(url)) {
                    url = parameters.optString(EventKeys.FALLBACK_URL);
                }
                String packageName = UrlUtils.extractId(url);
                if (!TextUtils.isEmpty(packageName)) {
                    parameters.put(EventKeys.ADVERTISER_ID, packageName);
                    parameters.put(EventKeys.ADVERTISER_ID_TYPE, Advertising.AdvertiserIdType.PACKAGE_NAME.getValue());
                } else {
                    String token = UrlUtils.extractToken(url);
                    if (!TextUtils.isEmpty(token)) {
                        parameters.put(EventKeys.ADVERTISER_ID, token);
                        parameters.put(EventKeys.ADVERTISER_ID_TYPE, Advertising.AdvertiserIdType.AMAZON_ID.getValue());
                    } else {
                        String domain = UrlUtils.getHost(url);
                        if (!TextUtils.isEmpty(domain)) {
                            parameters.put(EventKeys.ADVERTISER_ID, domain);
                            parameters.put(EventKeys.ADVERTISER_ID_TYPE, Advertising.AdvertiserIdType.DOMAIN.getValue());
                        }
                    }
                }
            } catch (JSONException e) {
                LogUtils.LogError(decodeString(20, 57, '\u0bf4').intern(), decodeString(33, 490, '\0').intern(), e);
            }
        }
    }

    /**
     * Order matters: the implied display is sent before the close, and displayedAds and
     * lastClosedTime are updated only after dispatch.
     */
    public void onAdClosed(JSONObject parameters) {
        String adId = parameters.optString(EventKeys.AD_ID, "");
        boolean canImplyDisplay = parameters.optBoolean(EventKeys.IMPLY_DISPLAY);
        
        // The 2000 ms gap keeps a close arriving shortly after another close from inventing a
        // display, e.g. last close at 10000 and this one at 11500 gives 1500, so no display.
        if (canImplyDisplay && !displayedAds.contains(adId) &&
                (parameters.optLong(EventKeys.TIMESTAMP, System.currentTimeMillis()) - lastClosedTime) > 2000) {
            onAdDisplayed(JsonUtils.cloneJson(parameters));
        }
        
        // After an implied display, displayStartTime equals this close's timestamp, so a computed
        // duration here is 0.
        putDisplayDuration(parameters);
        fillAdvertiserId(parameters);
        
        if (adListener != null) {
            adListener.adClosed(parameters.optString(EventKeys.AD_PROVIDER), Advertising.AdType.fromInt(parameters.optInt(EventKeys.AD_TYPE)));
        }
        
        dispatchEvent(decodeString(9, 523, '\0').intern(), parameters);
        displayedAds.remove(adId);
        lastClosedTime = parameters.optLong(EventKeys.TIMESTAMP, System.currentTimeMillis());
    }

    /**
     * Counts as a close for putImpressionCount; the value read back is closeCounts, so the field
     * attaches from the second close onward.
     */
    public void onAdDismissed(JSONObject parameters) {
        String adId = parameters.optString(EventKeys.AD_ID, "");
        closedFlags.put(adId, true);
        
        Integer closeCount = closeCounts.get(adId);
        closeCount = (closeCount == null ? 0 : closeCount) + 1;
        closeCounts.put(adId, closeCount);
        
        Integer impressionCount = closeCounts.get(adId);
        if (impressionCount != null && impressionCount > 1) {
            putImpressionCount(parameters);
        }
        
        putDisplayDuration(parameters);
        dispatchEvent(decodeString(13, 532, '\0').intern(), parameters);
    }

    /**
     * Reads closeCounts without incrementing, so a reward never changes the count it reports.
     */
    public void onAdRewarded(JSONObject parameters) {
        String adId = parameters.optString(EventKeys.AD_ID, "");
        Integer closeCount = closeCounts.get(adId);
        
        if (closeCount != null && closeCount > 1) {
            putImpressionCount(parameters);
        }
        
        putDisplayDuration(parameters);
        dispatchEvent(decodeString(13, 545, '\u128d').intern(), parameters);
    }

    public void onAdFailed(JSONObject parameters) {
        String adId = parameters.optString(EventKeys.AD_ID, "");
        
        // A missing flag is treated as not closed; e.g. display (count 0), fail (1), fail (2,
        // count attached), but after a dismiss further failures stay at the dismiss count.
        if (closedFlags.get(adId) == null || !closedFlags.get(adId)) {
            Integer closeCount = closeCounts.get(adId);
            closeCounts.put(adId, (closeCount == null ? 0 : closeCount) + 1);
        }
        
        Integer closeCount = closeCounts.get(adId);
        if (closeCount != null && closeCount > 1) {
            putImpressionCount(parameters);
        }
        
        putDisplayDuration(parameters);
        fillAdvertiserId(parameters);
        dispatchEvent(decodeString(15, 558, '\0').intern(), parameters);
    }

    public void onAdError(JSONObject parameters) {
        dispatchEvent(decodeString(13, 573, '\u83a4').intern(), parameters);
    }

    public void onAdPaused(JSONObject parameters) {
        fillAdIdentifiers(parameters);
        dispatchEvent(decodeString(11, 586, '\0').intern(), parameters);
    }

    public void onAdResumed(JSONObject parameters) {
        dispatchEvent(decodeString(10, 597, '\ub589').intern(), parameters);
    }

    public void onAdStopped(JSONObject parameters) {
        dispatchEvent(decodeString(11, 607, '\0').intern(), parameters);
    }

    public void onAdSkipped(JSONObject parameters) {
        dispatchEvent(decodeString(11, 618, '\0').intern(), parameters);
    }

    public void onAdMuted(JSONObject parameters) {
        dispatchEvent(decodeString(11, 629, '\0').intern(), parameters);
    }

    public void onAdUnmuted(JSONObject parameters) {
        dispatchEvent(decodeString(10, 640, '\u513d').intern(), parameters);
    }

    public void onAdReturned(JSONObject parameters) {
        dispatchEvent(decodeString(11, 650, '\0').intern(), parameters);
    }

    public void onAdLeftApp(JSONObject parameters) {
        dispatchEvent(decodeString(15, 661, '\0').intern(), parameters);
    }

    public void onAdExpired(JSONObject parameters) {
        dispatchEvent(decodeString(13, 676, '\u9954').intern(), parameters);
    }

    private void putImpressionCount(JSONObject parameters) {
        String adId = parameters.optString(EventKeys.AD_ID, "");
        try {
            // Writes the close count, or 0 when the ad has no entry.
            parameters.put(decodeString(7, 712, '\u7e52').intern(), closeCounts.get(adId) == null ? 0 : closeCounts.get(adId));
        } catch (JSONException e) {
            LogUtils.LogError(decodeString(20, 57, '\u0bf4').intern(), decodeString(30, 719, '\u039c').intern() + e.getLocalizedMessage());
        }
    }

    /**
     * Only full-screen types get a duration, and an existing DISPLAY_DURATION is never
     * overwritten; a missing AD_TYPE throws inside the condition and is logged.
     */
    private void putDisplayDuration(JSONObject parameters) {
        try {
            boolean needsDuration = !parameters.has(EventKeys.DISPLAY_DURATION)
                    && Advertising.AdType.fromInt(parameters.getInt(EventKeys.AD_TYPE)) != Advertising.AdType.BANNER
                    && Advertising.AdType.fromInt(parameters.getInt(EventKeys.AD_TYPE)) != Advertising.AdType.NATIVE
                    && Advertising.AdType.fromInt(parameters.getInt(EventKeys.AD_TYPE)) != Advertising.AdType.NATIVE_HTML
                    && Advertising.AdType.fromInt(parameters.getInt(EventKeys.AD_TYPE)) != Advertising.AdType.EXTERNAL;

            if (needsDuration) {
                parameters.put(EventKeys.DISPLAY_DURATION, parameters.optLong(EventKeys.TIMESTAMP, System.currentTimeMillis()) - displayStartTime);
            }
        } catch (JSONException e) {
            LogUtils.LogError(decodeString(20, 57, '\u0bf4').intern(), decodeString(13, 749, '\u19eb').intern() + EventKeys.DISPLAY_DURATION + decodeString(10, 762, '\u59cf').intern() + e.getLocalizedMessage());
        }
    }

    /**
     * Public so callers can send arbitrary event types through the same cleanup and posting path.
     */
    public void dispatchEvent(String type, JSONObject parameters) {
        // Runs before posting, so cached events re-sent by the sweep are queued ahead of the
        // current event.
        sweepExpiredAds();
        // An empty id, including the "" default used by the on* methods, is dropped rather than
        // sent.
        if (parameters.optString(EventKeys.AD_ID, "").equals("")) {
            parameters.remove(EventKeys.AD_ID);
        }
        parameters.optBoolean(EventKeys.IMPLY_DISPLAY, false);
        parameters.remove(EventKeys.IMPLY_DISPLAY);
        // The parameters object itself is handed to the posted task, so callers must not modify it
        // after this returns.
        handler.post(new SafeRunnable() {
            @Override
            public void safeRun() {
                dispatch(type, parameters);
            }
        });
    }

    /**
     * Throttled to one run per 10 s, e.g. a sweep at 100000 skips calls until after 110000.
     */
    private void sweepExpiredAds() {
        if (System.currentTimeMillis() - lastSweepTime > sweepIntervalMillis) {
            // Updated before loading so the nested dispatchEvent calls below see a fresh time and
            // do not sweep again recursively.
            lastSweepTime = System.currentTimeMillis();
            Map<String, JSONObject> unexpired = adCache.loadUnexpired();
            for (JSONObject event : unexpired.values()) {
                dispatchEvent(decodeString(13, 214, '\0').intern(), event);
            }
        }
    }

    private static long decodeSeed = -1495006391310823574L;
    private static char[] decodeTable;

    static {
        try {
            char[] table = new char[772];
            // Each pair of ISO-8859-1 bytes becomes one big-endian char, so 1544 bytes fill
            // exactly 772 chars.
            ByteBuffer.wrap(new String(new char[1544])
                    .getBytes("ISO-8859-1")).asCharBuffer().get(table, 0, 772);
            decodeTable = table;
        } catch (UnsupportedEncodingException e) {
            // ISO-8859-1 is a charset every Java platform must support, so this path is not
            // expected at runtime.
            throw new RuntimeException(e);
        }
    }

    // Decodes a string stored XOR-encrypted in the shared table
    private static String decodeString(int length, int offset, char xorKey) {
        // offset plus length must stay within 772; the highest call uses offset 762 with length
        // 10, ending exactly at the table's end.
        char[] decrypted = new char[length];
        for (int i = 0; i < length; i++) {
            // i * decodeSeed is a long, so the cast keeps only the low 16 bits; for i = 0 that
            // term is 0 and the first char is just table XOR key.
            decrypted[i] = (char) (decodeTable[offset + i] ^ i * decodeSeed ^ xorKey);
        }
        return new String(decrypted);
    }

}
