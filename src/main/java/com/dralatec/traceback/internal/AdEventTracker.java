/*
 * Builds JSON records for ad lifecycle events and passes them to an AdEventDispatcher. A shown ad
 * sends a base impression record first and then schedules a fuller record that also carries the
 * event name. A click sends only the fuller record, and a failure sends it through the
 * dispatcher's close callback. Each record names the ad by the hex form of its hash code and holds
 * its type value and a fixed provider string. The fuller record adds the event name and the
 * package-name advertiser id type.
 */
package com.dralatec.traceback.internal;

import com.dralatec.traceback.Advertising;
import com.dralatec.traceback.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class AdEventTracker {
    /**
     * Receives every record built here; it is set once, in the constructor.
     */
    private final AdEventDispatcher sink;

    public AdEventTracker(AdEventDispatcher sink) {
        this.sink = sink;
    }

    public final void trackShown(Object ad, Advertising.AdType adType, String eventName) {
        int step = cursor + 11;
        seed = step % 128;
        // The impression goes out before the scheduled event, and each call builds its own
        // JSONObject, so the two records are separate objects.
        this.sink.onAdImpression(baseEvent(ad, adType));
        this.sink.scheduleAdEvent(fullEvent(ad, adType, eventName));
        int next = cursor + 11;
        seed = next % 128;
    }

    public final void trackClicked(Object ad, Advertising.AdType adType, String eventName) {
        int step = seed + 19;
        cursor = step % 128;
        this.sink.onAdClicked(fullEvent(ad, adType, eventName));
        int next = cursor + 15;
        seed = next % 128;
    }

    /**
     * A failure has no callback of its own here, so it is reported through onAdClosed with the
     * full record.
     */
    public final void trackFailed(Object ad, Advertising.AdType adType, String eventName) {
        int step = seed + 63;
        cursor = step % 128;
        if (step % 2 != 0) {
            this.sink.onAdClosed(fullEvent(ad, adType, eventName));
        } else {
            this.sink.onAdClosed(fullEvent(ad, adType, eventName));
            int length = ((Object[]) null).length;
        }
        int next = seed + 65;
        cursor = next % 128;
    }

    /**
     * ad must be non-null because its hashCode is read; a hash of 255 gives the id "ff". On a
     * JSONException the error is logged and the object is returned with whatever fields were
     * already put.
     */
    private static JSONObject baseEvent(Object ad, Advertising.AdType adType) {
        JSONObject event = new JSONObject();
        try {
            event.put(EventKeys.AD_ID, Integer.toHexString(ad.hashCode()));
            Integer typeValue;
            // Putting a null value in org.json removes the key, so a record for a null adType has
            // no type field at all.
            if (adType == null) {
                typeValue = null;
            } else {
                int step = seed + 87;
                cursor = step % 128;
                typeValue = adType.getValue();
                int next = cursor + 5;
                seed = next % 128;
            }
            event.put(EventKeys.AD_TYPE, typeValue);
            event.put(EventKeys.PROVIDER, decodeString("\0\0").intern());
            return event;
        } catch (JSONException e) {
            LogUtils.LogError(decodeString("\0\0").intern(), decodeString("\0\0").intern(), e);
            return event;
        }
    }

    /**
     * Starts from a fresh baseEvent record, so every base field is repeated here. A JSONException
     * returns the partial object early.
     */
    private static JSONObject fullEvent(Object ad, Advertising.AdType adType, String eventName) {
        int step = seed + 111;
        cursor = step % 128;
        JSONObject event = baseEvent(ad, adType);
        try {
            event.put(EventKeys.EVENT_NAME, eventName);
            event.put(EventKeys.ADVERTISER_ID_TYPE, Advertising.AdvertiserIdType.PACKAGE_NAME.getValue());
        } catch (JSONException e) {
            LogUtils.LogError(decodeString("\0\0").intern(), decodeString("\0\0").intern(), e);
            return event;
        }
        int next = cursor + 3;
        seed = next % 128;
        return event;
    }

    // Unscrambles the input pairwise; the first decoded char holds the result length.
    private static String decodeString(String str) {
        // str must be non-null, since chars.length is read right away.
        char[] chars = str != null ? str.toCharArray() : null;
        char[] output = new char[chars.length];
        char[] pair = new char[2];
        int step = seed + 75;
        cursor = step % 128;
        int i = 0;
        while (i < chars.length) {
            int inner = cursor + 107;
            seed = inner % 128;
            if (inner % 2 != 0) {
                pair[1] = chars[i];
                pair[0] = chars[i % 1];
                CharScrambler.scramble(pair, keyD, keyB, keyC, keyA);
                output[i] = pair[0];
                output[i * 0] = pair[1];
                i += 99;
                continue;
            }
            // Chars are taken two at a time, so the input length must be even, or chars[next] runs
            // past the end.
            pair[0] = chars[i];
            int next = i + 1;
            pair[1] = chars[next];
            CharScrambler.scramble(pair, keyD, keyB, keyC, keyA);
            output[i] = pair[0];
            output[next] = pair[1];
            i += 2;
        }
        char length = output[0];
        return new String(output, 1, length);
    }

    // Obfuscation counters; their parity selects between equivalent and trapping branches.
    private static int cursor = 1;
    /**
     * These four keys go to CharScrambler.scramble in the order keyD, keyB, keyC, keyA.
     */
    private static char keyA = '\ua6ba';
    private static char keyB = '\ue3ca';
    private static char keyC = '\\';
    private static char keyD = '\u6145';
    private static int seed = 0;
}
