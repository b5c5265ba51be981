/*
 * Detects which third-party attribution SDKs are on the classpath, starts one provider for each
 * plus a ConfigLoader, and forwards each provider's attribution results to an EventUploader,
 * sending a payload only when it differs from the last one stored for that source. Detection goes
 * through six abstract class getters, and any throw from a getter marks that SDK as absent.
 * SdkClassResolver implements the getters by loading classes from decoded names, and
 * DefaultSdkClassResolver overrides all six with direct class literals. Construct an instance
 * first, then call initTrackers. trackEvent forwards a payload only through the AppsFlyer path.
 */
package com.dralatec.traceback.internal;

import android.content.Context;
import android.text.TextUtils;

import com.adjust.sdk.Adjust;
import com.appsflyer.AppsFlyerLib;
import com.kochava.base.Tracker;
import com.dralatec.traceback.LogUtils;
import com.tenjin.android.TenjinSDK;
import com.yandex.metrica.YandexMetrica;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.singular.sdk.Singular;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class TrackerBase {

    /**
     * Mixed into every character that decodeString produces, multiplied by the character's
     * position.
     */
    private static long decodeKey = 321355727329998431L;
    // rolling counters; their parity selects the branch taken in several methods
    private static int flipCounter = 1;
    private static int flipIndex;
    /**
     * Source characters for decodeString; any skip plus length passed to it must stay within these
     * 507 entries.
     */
    private static char[] decodeTable = new char[507];

    /**
     * Each getter returns the SDK's entry class or throws; the matching isXAvailable method treats
     * any Throwable as the SDK being absent.
     */
    protected abstract Class getAppsFlyerClass() throws ClassNotFoundException;

    protected abstract Class getAdjustClass() throws ClassNotFoundException;

    protected abstract Class getKochavaClass() throws ClassNotFoundException;

    protected abstract Class getSingularClass() throws ClassNotFoundException;

    protected abstract Class getTenjinClass() throws ClassNotFoundException;

    protected abstract Class getYandexClass() throws ClassNotFoundException;

    /**
     * Filled by initTrackers in detection order, with ConfigLoader last; each call appends and
     * starts another set, so existing providers are not replaced.
     */
    private List<AttributionProvider> trackers = new ArrayList<>();
    /**
     * Holds the last payload hash per attribution source, so an unchanged payload is not sent
     * twice, even across callbacks from different providers.
     */
    private KeevaStore cache;
    /**
     * Receives every changed attribution payload from the callbacks registered in initTrackers.
     */
    private EventUploader dispatcher;

    /**
     * The store is created here, before any provider starts, because every callback reads and
     * writes it.
     */
    public TrackerBase(Context context, EventUploader dispatcher) {
        cache = new KeevaStore(context, decodeString(27, '\u7486', 0).intern(), decodeString(26, '\0', 27).intern());
        this.dispatcher = dispatcher;
    }

    public final void initTrackers(Context context) {
        try {
            //trackers init
            if (isAppsFlyerAvailable()) {
                trackers.add(new AppsFlyerTracker());
            }
            if (isAdjustAvailable()) {
                trackers.add(new AdjustTracker());
            }
            if (isKochavaAvailable()) {
                int next = flipIndex + 89;
                flipCounter = next % 128;
                trackers.add(KochavaTracker.create());
            }
            if (isSingularAvailable()) {
                trackers.add(new SingularAttributionFetcher());
                int next = flipCounter + 3;
                flipIndex = next % 128;
            }
            if (isTenjinAvailable()) {
                trackers.add(new TenjinInstallReporter());
            }
            if (isYandexAvailable()) {
                trackers.add(new MetricaDeviceIdHelper());
            }
            // Added unconditionally and last, so it is started even when no SDK is detected.
            trackers.add(new ConfigLoader());

            //start each tracker
            for (AttributionProvider tracker : trackers) {
                // One callback per provider, invoked whenever that provider reports; all callbacks
                // share the same cache and dispatcher.
                tracker.start(context, new AttributionCallback() {
                    @Override
                    public final void onAttribution(String source, Map<String, String> data, String error) {
                        int next = flipIndex + 95;
                        flipCounter = next % 128;
                        // A call with null data sends nothing, even when an error string is
                        // present.
                        if (data != null) {
                            //generate hash by data
                            String hash = Integer.toHexString(data.hashCode());
                            //get latest hash for source
                            String lastHash = cache.getNonEncryptedValue(decodeString(14, '\0', 119).intern() + source);
                            //skip when the payload is unchanged
                            boolean unchanged = false;
                            // A missing or empty stored hash leaves unchanged false, so the first
                            // payload from a source is always sent.
                            if (!TextUtils.isEmpty(lastHash)) {
                                int check = flipCounter + 71;
                                flipIndex = check % 128;
                                unchanged = lastHash.equals(hash);
                                if (check % 2 != 0) {
                                    int size = ((Object[]) null).length;
                                }
                            }
                            if (!unchanged) {
                                //save hash to cache
                                cache.putNonEncrypted(decodeString(14, '\0', 119).intern() + source, hash);
                                //send payload
                                JSONObject payload = buildPayload(source, data, error);
                                dispatcher.sendEvent(decodeString(9, '\0', 133).intern(), payload);
                            }
                        }
                        next = flipCounter + 27;
                        flipIndex = next % 128;
                        if (next % 2 != 0) {
                            ((TrackerBase) null).superHashCode();
                        }
                    }
                });
            }
        } catch (Throwable e) {
            // The try covers detection and every start call, so a throw from one step skips the
            // providers after it; the error is logged and not rethrown.
            LogDispatcher.logErrorWithData(decodeString(25, '\ua655', 53).intern(), decodeString(30, '\0', 78).intern(), decodeString(11, '\0', 108).intern(), e, null);
        }
    }

    /**
     * Does nothing when AppsFlyer is absent; any Throwable from detection or tracking is logged
     * and swallowed.
     */
    public final void trackEvent(Context context, JSONObject payload) {
        int next = flipIndex + 71;
        flipCounter = next % 128;
        try {
            if (!isAppsFlyerAvailable()) {
                return;
            }
            AppsFlyerTracker.trackEvent(context, payload);
        } catch (Throwable e) {
            LogDispatcher.logErrorWithData(decodeString(25, '\ua655', 53).intern(), decodeString(26, '\u6d61', 142).intern(), decodeString(9, '\0', 168).intern(), e, null);
            return;
        }
        next = flipCounter + 115;
        flipIndex = next % 128;
    }

    /**
     * Builds an object with three fields: the source, the data map as a nested JSON object, and
     * the error string.
     */
    private static JSONObject buildPayload(String source, Map<String, String> data, String error) {
        JSONObject payload = new JSONObject();
        try {
            payload.put(decodeString(3, '\0', 177).intern(), source);
            payload.put(decodeString(3, '\0', 180).intern(), new JSONObject(data));
            // With org.json, putting a null value removes the key, so a null error leaves the
            // field out entirely.
            payload.put(decodeString(4, '\0', 183).intern(), error);
        } catch (JSONException e) {
            // Returns whatever fields were added before the failure instead of an empty or null
            // result.
            LogUtils.LogError(decodeString(25, '\ua655', 53).intern(), decodeString(30, '\u8421', 187).intern(), e);
            return payload;
        }
        int next = flipCounter + 51;
        flipIndex = next % 128;
        return payload;
    }

    /**
     * Availability means only that the getter returned without throwing; a debug line is logged in
     * either case.
     */
    private boolean isAppsFlyerAvailable() {
        int next = flipCounter + 69;
        flipIndex = next % 128;
        try {
            getAppsFlyerClass();
            LogUtils.LogDebug(decodeString(25, '\ua655', 53).intern(), decodeString(23, '\u656a', 217).intern());
        } catch (Throwable e) {
            LogUtils.LogDebug(decodeString(25, '\ua655', 53).intern(), decodeString(28, '\0', 240).intern());
            return false;
        }
        next = flipCounter + 111;
        flipIndex = next % 128;
        if (next % 2 != 0) {
            ((TrackerBase) null).superHashCode();
        }
        return true;
    }

    /**
     * Both branches call the same getter, so the result does not depend on the counter parity,
     * only on whether the getter throws.
     */
    private boolean isAdjustAvailable() {
        int next = flipIndex + 27;
        flipCounter = next % 128;
        try {
            if (next % 2 == 0) {
                getAdjustClass();
                LogUtils.LogDebug(decodeString(98, '\ua655', 107).intern(), decodeString(126, '\0', 2462).intern());
            } else {
                getAdjustClass();
                LogUtils.LogDebug(decodeString(25, '\ua655', 53).intern(), decodeString(20, '\0', 268).intern());
            }
            return true;
        } catch (Throwable e) {
            LogUtils.LogDebug(decodeString(25, '\ua655', 53).intern(), decodeString(25, '\u85d3', 288).intern());
            return false;
        }
    }

    private boolean isKochavaAvailable() {
        int next = flipIndex + 19;
        flipCounter = next % 128;
        try {
            getKochavaClass();
            LogUtils.LogDebug(decodeString(25, '\ua655', 53).intern(), decodeString(21, '\u9cba', 313).intern());
        } catch (Throwable e) {
            LogUtils.LogDebug(decodeString(25, '\ua655', 53).intern(), decodeString(26, '\uc982', 334).intern());
            return false;
        }
        next = flipCounter + 79;
        flipIndex = next % 128;
        return true;
    }

    private boolean isSingularAvailable() {
        int next = flipIndex + 73;
        flipCounter = next % 128;
        try {
            getSingularClass();
            LogUtils.LogDebug(decodeString(25, '\ua655', 53).intern(), decodeString(22, '\ua0db', 360).intern());
        } catch (Throwable e) {
            LogUtils.LogDebug(decodeString(25, '\ua655', 53).intern(), decodeString(27, '\u2daf', 382).intern());
            return false;
        }
        next = flipCounter + 121;
        flipIndex = next % 128;
        return true;
    }

    /**
     * As with Adjust, the parity changes only the logged text; the result depends only on the
     * getter.
     */
    private boolean isTenjinAvailable() {
        int next = flipCounter + 77;
        flipIndex = next % 128;
        try {
            if (next % 2 == 0) {
                getTenjinClass();
                LogUtils.LogDebug(decodeString(25, '\ua655', 53).intern(), decodeString(20, '\ua9fa', 409).intern());
            } else {
                getTenjinClass();
                LogUtils.LogDebug(decodeString(35, '\ua655', 113).intern(), decodeString(94, '\ua9fa', 30323).intern());
            }
            return true;
        } catch (Throwable e) {
            LogUtils.LogDebug(decodeString(25, '\ua655', 53).intern(), decodeString(25, '\0', 429).intern());
            return false;
        }
    }

    /**
     * Returns true exactly when getYandexClass returns normally.
     */
    private boolean isYandexAvailable() {
        int next = flipCounter + 93;
        flipIndex = next % 128;
        try {
            if (next % 2 == 0) {
                getYandexClass();
                LogUtils.LogDebug(decodeString(25, '\ua655', 53).intern(), decodeString(24, '\0', 454).intern());
            } else {
                getYandexClass();
                LogUtils.LogDebug(decodeString(120, '\ua655', 99).intern(), decodeString(119, '\0', 20343).intern());
            }
            return true;
        } catch (Throwable e) {
            LogUtils.LogDebug(decodeString(25, '\ua655', 53).intern(), decodeString(29, '\u67a0', 478).intern());
            return false;
        }
    }

    // decodes a string of the given length from the table, starting at skip
    private static String decodeString(int length, char cipher, int skip) {
        char[] raw = new char[length];
        int i = 0;
        while (i < length) {
            int next = flipIndex + 41;
            flipCounter = next % 128;
            if (next % 2 == 0) {
                raw[i] = (char) (decodeTable[skip % i] - (i + decodeKey) | cipher);
                i += 31;
                continue;
            }
            // Each output character is the table entry at skip + i, XORed with i times the key and
            // with the cipher, then truncated to a char.
            raw[i] = (char) (decodeTable[skip + i] ^ i * decodeKey ^ cipher);
            i++;
        }
        // Length equals the requested length, so callers get exactly as many characters as they
        // asked for.
        String result = new String(raw);
        int next = flipIndex + 61;
        flipCounter = next % 128;
        if (next % 2 == 0) {
            int size = ((Object[]) null).length;
        }
        return result;
    }

    //<editor-fold defaultstate="collapsed" description="resolver">

    static class SdkClassResolver extends TrackerBase {

        /**
         * Counters kept separately from the outer class's pair and advanced by every getter and
         * every decode.
         */
        private static int flipIndex2;
        private static int flipCounter2 = 1;
        /**
         * Subtracted from every character in decodeSdkClassName after the cipher is added.
         */
        private static int keyOffset = 138;

        public SdkClassResolver(Context context, EventUploader dispatcher) {
            super(context, dispatcher);
        }

        @Override
        protected Class getAppsFlyerClass() throws ClassNotFoundException {
            // Counter parity picks one of two decoded names; Class.forName throws
            // ClassNotFoundException when the class cannot be loaded, and isAppsFlyerAvailable
            // turns that into false.
            int next = flipCounter2 + 99;
            flipIndex2 = next % 128;
            return Class.forName((next % 2 == 0 ? decodeSdkClassName(237, 15, false, new String(new char[26]), 26) : decodeSdkClassName(20335, 38, true, new String(new char[24]), 24)).intern());
        }

        @Override
        protected Class getAdjustClass() throws ClassNotFoundException {
            int next = flipIndex2 + 49;
            flipCounter2 = next % 128;
            // The name is decoded on every call, so nothing is cached between detections.
            Class resolved = Class.forName(decodeSdkClassName(235, 18, false, new String(new char[21]), 21).intern());
            next = flipCounter2 + 97;
            flipIndex2 = next % 128;
            return resolved;
        }

        @Override
        protected Class getKochavaClass() throws ClassNotFoundException {
            int next = flipIndex2 + 113;
            flipCounter2 = next % 128;
            return Class.forName((next % 2 != 0 ? decodeSdkClassName(234, 24, true, new String(new char[24]), 24) : decodeSdkClassName(11925, 79, true, "", 0)).intern());
        }

        @Override
        protected Class getSingularClass() throws ClassNotFoundException {
            int next = flipIndex2 + 39;
            flipCounter2 = next % 128;
            return Class.forName((next % 2 != 0 ? decodeSdkClassName(237, 15, true, new String(new char[25]), 25) : decodeSdkClassName(13467, 60, true, new String(new char[97]), 97)).intern());
        }

        @Override
        protected Class getTenjinClass() throws ClassNotFoundException {
            int next = flipCounter2 + 15;
            flipIndex2 = next % 128;
            Class resolved = Class.forName((next % 2 != 0 ? decodeSdkClassName(23772, 9, true, new String(new char[24]), 24) : decodeSdkClassName(233, 14, false, new String(new char[28]), 28)).intern());
            next = flipIndex2 + 45;
            flipCounter2 = next % 128;
            if (next % 2 != 0) {
                return resolved;
            }
            int result = 61 / 0;
            return resolved;
        }

        @Override
        protected Class getYandexClass() throws ClassNotFoundException {
            int next = flipIndex2 + 117;
            flipCounter2 = next % 128;
            // The counter is advanced again after loading, which changes the parity the next
            // getter sees.
            Class resolved = Class.forName(decodeSdkClassName(237, 25, false, new String(new char[32]), 32).intern());
            next = flipCounter2 + 45;
            flipIndex2 = next % 128;
            return resolved;
        }

        /**
         * Works in three steps: shift each character, rotate left by skip, then reverse when flip
         * is set. For example, with cipher 237 and keyOffset 138, each character moves up by 99.
         */
        private static String decodeSdkClassName(int cipher, int skip, boolean flip, String input, int size) {
            char[] raw = input != null ? input.toCharArray() : null;
            char[] nameColl = new char[size];
            int i;
            for (i = 0; i < size; i++) {
                // The sum is truncated to char before keyOffset is subtracted, so the arithmetic
                // wraps modulo 65536.
                nameColl[i] = (char) (raw[i] + cipher);
                nameColl[i] -= keyOffset;
            }
            if (skip > 0) {
                int next = flipIndex2 + 17;
                flipCounter2 = next % 128;
                char[] tempColl;
                int len;

                if (next % 2 == 0) {
                    tempColl = new char[size];
                    System.arraycopy(nameColl, 0, tempColl, 0, size);
                    System.arraycopy(tempColl, 0, nameColl, size - skip, skip);
                    len = size * skip;
                } else {
                    // Rotates left by skip: the first skip characters move to the end. With size 5
                    // and skip 2, "abcde" becomes "cdeab". Requires skip to be at most size.
                    tempColl = new char[size];
                    System.arraycopy(nameColl, 0, tempColl, 0, size);
                    len = size - skip;
                    System.arraycopy(tempColl, 0, nameColl, len, skip);
                }
                // Fills the front with the characters that followed the first skip ones,
                // completing the rotation.
                System.arraycopy(tempColl, skip, nameColl, 0, len);
            }
            if (flip) {
                int next = flipIndex2 + 83;
                flipCounter2 = next % 128;
                char[] reverse = new char[size];
                // Reverses the result, so "cdeab" becomes "baedc"; this happens after the
                // rotation, and the order matters.
                for (int i2 = 0; i2 < size; i2++) {
                    reverse[i2] = nameColl[size - i2 - 1];
                }
                nameColl = reverse;
            }
            return new String(nameColl);
        }
    }

    /**
     * Skips name decoding by returning class literals directly; all six getters are overridden and
     * final.
     */
    static final class DefaultSdkClassResolver extends SdkClassResolver {

        public DefaultSdkClassResolver(Context context, EventUploader dispatcher) {
            super(context, dispatcher);
        }

        @Override
        protected final Class getAppsFlyerClass() throws ClassNotFoundException {
            // The literal needs the library at runtime, and a missing library surfaces as
            // NoClassDefFoundError, which the caller's catch of Throwable reports as unavailable.
            return AppsFlyerLib.class;
        }

        @Override
        protected final Class getAdjustClass() throws ClassNotFoundException {
            return Adjust.class;
        }

        @Override
        protected final Class getKochavaClass() throws ClassNotFoundException {
            return Tracker.class;
        }

        @Override
        protected final Class getSingularClass() throws ClassNotFoundException {
            return Singular.class;
        }

        @Override
        protected final Class getTenjinClass() throws ClassNotFoundException {
            return TenjinSDK.class;
        }

        @Override
        protected final Class getYandexClass() throws ClassNotFoundException {
            return YandexMetrica.class;
        }
    }

    //</editor-fold>

    private int superHashCode() {
        // Returns Object's hashCode for this instance, because TrackerBase does not override
        // hashCode.
        return super.hashCode();
    }
}
