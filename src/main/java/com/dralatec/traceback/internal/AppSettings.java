/*
 * Holds the app's settings: a JSON object stored in the preference store is read at construction
 * and passed to this object and its tracking, remote and session settings, and later replaced by
 * JSON fetched from the server through the event sender. A fetch goes out with a
 * SettingsFetchCallback, which loads the response back through loadFromJson and then calls
 * notifyListeners. Listener lists are only touched inside runnables posted to the main looper, so
 * registration and notification run on one thread. Getters read single keys from the loaded JSON
 * and fall back to the final defaults set in the constructor.
 */
package com.dralatec.traceback.internal;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dralatec.traceback.SafeRunnable;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AppSettings extends BaseConfig {
    /**
     * Mixed into each decoded character by decodeString, multiplied by the character's position.
     */
    private static long cipherKey = 751406232210089069L;

    /**
     * Holds several encoded strings end to end: 28 chars at 0, 20 at 28, 13 at 48, 6 at 61, then
     * seven 3-char strings at 67 through 85, ending exactly at 88.
     */
    private static char[] lookupTable = new char[88];

    /**
     * These three sub-settings are created in initialize and receive every JSON load forwarded by
     * loadFromJson.
     */
    private SessionId sessionConfig;
    private TrackingSettings trackingSettings;
    private RemoteSettings remoteSettings;

    private final boolean valueFetchEnabled;
    private final int oneDayMillis;
    private final int retryDelayMillis;
    private final int halfDayMillis;
    private final double backoffFactor;
    private final boolean autoUpdate;

    KeevaStore preferenceStore;
    private EventSender eventSender;
    private boolean loaded;
    private boolean testMode;
    private DeviceInfoBuilder deviceInfoBuilder;
    private ServerUrls urlProvider;
    Handler mainHandler;
    private List<ConfigCallback> pendingListeners;
    private List<ConfigCallback> deferredListeners;

    public AppSettings(Context context, EventSender eventSender, ServerUrls urlProvider, TraceSettings traceSettings, boolean testMode) {
        this.valueFetchEnabled = true;
        // Defaults in milliseconds: 24 h is 86,400,000, 5 s is 5,000 and 12 h is 43,200,000, all
        // within int range.
        this.oneDayMillis = (int) TimeUnit.HOURS.toMillis(24L);
        this.retryDelayMillis = (int) TimeUnit.SECONDS.toMillis(5L);
        this.halfDayMillis = (int) TimeUnit.HOURS.toMillis(12L);
        this.backoffFactor = 5.0;
        this.autoUpdate = false;
        this.preferenceStore = new KeevaStore(context, decodeString(28, 0, '\ud28d').intern(), decodeString(20, 28, '\0').intern());
        this.eventSender = eventSender;
        this.loaded = false;
        this.testMode = testMode;
        this.urlProvider = urlProvider;
        this.deviceInfoBuilder = new DeviceInfoBuilder(context, traceSettings);
        this.mainHandler = new Handler(Looper.getMainLooper());
        // This runs before the listener lists below are created, so nothing reached from
        // initialize may use them.
        this.initialize(this.loadStoredJson(), new ConfigStore());
        this.pendingListeners = new ArrayList<>();
        this.deferredListeners = new ArrayList<>();
    }

    private synchronized void initialize(JSONObject json, ConfigStore overrideStore) {
        // The sub-settings must exist before loadFromJson, because the overriding loadFromJson
        // forwards the JSON to each of them; the override store is applied only after the JSON.
        this.trackingSettings = new TrackingSettings(overrideStore);
        this.remoteSettings = new RemoteSettings(overrideStore);
        this.sessionConfig = new SessionId(overrideStore);
        this.loadFromJson(json);
        this.applyConfigStore(overrideStore);
    }

    public final boolean isTestMode() {
        return testMode;
    }

    /**
     * Copies the current values into a new TrackingOptions under the lock, so callers get one
     * consistent snapshot.
     */
    public final synchronized TrackingOptions currentSettings() {
        TrackingSettings tracking = this.trackingSettings;
        return new TrackingOptions()
                .setNames(tracking.getSettings().getNames())
                .setLimit(tracking.getSettings().getLimit())
                .setTags(tracking.getSettings().getTags())
                .setSize(tracking.getSettings().getSize())
                .setTrackingEnabled(tracking.isTrackingEnabled())
                .setLoggingEnabled(tracking.isLoggingEnabled());
    }

    public final synchronized ResponseSettings getResponse(boolean force) {
        return remoteSettings.buildSettings(force);
    }


    public final synchronized SessionToken getSessionToken() {
        return sessionConfig.getSessionToken();
    }

    @Override
    public final synchronized void loadFromJson(JSONObject json) {
        super.loadFromJson(json);
        trackingSettings.loadFromJson(json);
        remoteSettings.loadFromJson(json);
        sessionConfig.loadFromJson(json);
    }

    public final synchronized void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public final synchronized boolean isLoaded() {
        return loaded;
    }

    /**
     * The callback receives this object once the config store's load of the given loader has run.
     */
    public final void enqueueRequest(RemoteValueLoader remoteValueLoader, ConfigCallback callback) {
        getConfigStore().loadConfig(remoteValueLoader, new SafeRunnable() {
            @Override
            public final void safeRun() throws UnsupportedEncodingException {
                callback.onConfigLoaded(AppSettings.this);
            }
        });
    }

    /**
     * Returns an empty object when nothing is stored or the stored text isn't valid JSON, so
     * initialize always gets a non-null object.
     */
    private JSONObject loadStoredJson() {
        String storedSettings = preferenceStore.getNonEncryptedValue(decodeString(13, 48, '\uee61').intern());
        if (storedSettings != null) {
            try {
                return new JSONObject(storedSettings);
            } catch (JSONException ignored) {
            }
        }

        return new JSONObject();
    }

    public final void fetchRemoteSettings() {
        // Cleared first so listeners registered while the request is in flight are queued instead
        // of called with the older settings.
        setLoaded(false);
        eventSender.sendRequest(this.urlProvider.buildUrl(decodeString(6, 61, '\u3df6').intern()), new SettingsFetchCallback(this));
    }


    /**
     * Called by SettingsFetchCallback after a 2xx response has been handled. One-shot listeners
     * are called once and dropped; persistent listeners stay and are called on every notification.
     */
    final synchronized void notifyListeners() {
        if (mainHandler != null) {
            mainHandler.post(new SafeRunnable() {
                @Override
                public final void safeRun() throws UnsupportedEncodingException {
                    AppSettings.this.setLoaded(true);

                    for (ConfigCallback listener : pendingListeners) {
                        listener.onConfigLoaded(AppSettings.this);
                    }
                    pendingListeners.clear();
                    for (ConfigCallback listener : deferredListeners) {
                        listener.onConfigLoaded(AppSettings.this);
                    }
                }
            });
        }
    }


    /**
     * A persistent callback is kept for every later notification and, if settings are already
     * loaded, also called at once. A one-shot callback is called at once when loaded, otherwise
     * queued until the next notifyListeners. With no handler the call does nothing.
     */
    public final synchronized void registerListener(final ConfigCallback callback, boolean persistent) {
        if (mainHandler == null) {
            return;
        }
        mainHandler.post(new SafeRunnable() {
            @Override
            public final void safeRun() throws UnsupportedEncodingException {
                if (persistent) {
                    deferredListeners.add(callback);
                }
                if (AppSettings.this.isLoaded()) {
                    callback.onConfigLoaded(AppSettings.this);
                } else if (!persistent) {
                    pendingListeners.add(callback);
                }
            }
        });
    }


    public final boolean isAutoUpdate() {
        // Each getter returns its constructor default when the key is absent or holds a value of
        // another type.
        return getJson().optBoolean(decodeString(3, 67, '\0').intern(), autoUpdate);
    }

    public final double getBackoffFactor() {
        return getJson().optDouble(decodeString(3, 70, '\0').intern(), backoffFactor);
    }

    public final boolean isValueFetchEnabled() {
        return getJson().optBoolean(decodeString(3, 73, '\0').intern(), valueFetchEnabled);
    }

    public final int getCacheTtlMillis() {
        return getJson().optInt(decodeString(3, 76, '\0').intern(), oneDayMillis);
    }

    public final int getRetryDelayMillis() {
        return getJson().optInt(decodeString(3, 79, '\ue825').intern(), retryDelayMillis);
    }

    public final int getRefreshIntervalMillis() {
        return getJson().optInt(decodeString(3, 82, '\u279e').intern(), halfDayMillis);
    }

    /**
     * Returns an empty list when the key is absent or isn't an array.
     */
    public final List<String> getDisabledConnectors() {
        List<String> names = new ArrayList<>();
        JSONArray jsonNames = getJson().optJSONArray(decodeString(3, 85, '\u8bb5').intern());
        if (jsonNames != null) {
            for (int i = 0; i < jsonNames.length(); i++) {
                names.add(jsonNames.optString(i));
            }
        }
        return names;
    }

    // Decodes a string stored in the lookup table, masked by the cipher key and a per-string mask.
    private static String decodeString(int length, int offset, char mask) {
        // Each output char is the table char XORed with index times cipherKey, cut to 16 bits, and
        // with the mask; a zero mask leaves only the key term.
        char[] inputChars = new char[length];
        for (int index = 0; index < length; index++) {
            inputChars[index] = (char) (lookupTable[offset + index] ^ index * cipherKey ^ mask);
        }
        return new String(inputChars);
    }
}
