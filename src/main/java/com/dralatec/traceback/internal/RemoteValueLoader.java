package com.dralatec.traceback.internal;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.dralatec.traceback.OnValueReceivedListener;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

import org.json.JSONObject;

public final class RemoteValueLoader {
    boolean failed = false;
    boolean loaded = false;
    AppSettings settings;
    EventSender eventSender;
    KeevaStore store;
    private String endpoint;
    // string table and rolling counters used by the string decoders and the guarded branches
    private static final long keyMask = -8287445450335524972L;
    static int opCounter = 1;
    private static char[] keyTable = new char[145];
    static String secret = decodeString(70, '\u10c9', 75).intern();
    static int opIndex;
    private static final long taskKey = -2500975134823550781L;
    private static int taskCounter = 1;
    private static int taskIndex = 0;

    static {
        int i = opCounter + 77;
        opIndex = i % 128;
        if (i % 2 != 0) {
            int trap = 4 / 0;
        }
    }

    static boolean isFailed(RemoteValueLoader loader) {
        int i = opCounter + 1;
        opIndex = i % 128;
        boolean value = loader.failed;
        if (i % 2 != 0) {
            int trap = 95 / 0;
        }
        return value;
    }

    static boolean setLoaded(RemoteValueLoader loader, boolean value) {
        int i = opCounter + 121;
        opIndex = i % 128;
        loader.loaded = value;
        if (i % 2 != 0) {
            int trap = 10 / 0;
        }
        int i2 = opCounter + 45;
        opIndex = i2 % 128;
        return value;
    }

    static EventSender getEventSender(RemoteValueLoader loader) {
        int i = opCounter + 31;
        opIndex = i % 128;
        EventSender value = loader.eventSender;
        if (i % 2 != 0) {
            int trap = 42 / 0;
        }
        int i2 = opIndex + 105;
        opCounter = i2 % 128;
        return value;
    }

    static String getSecret() {
        int i = opCounter + 23;
        opIndex = i % 128;
        String value = secret;
        int i2 = opIndex + 63;
        opCounter = i2 % 128;
        return value;
    }

    static KeevaStore getStore(RemoteValueLoader loader) {
        int i = opCounter + 23;
        opIndex = i % 128;
        KeevaStore value = loader.store;
        int i2 = opCounter + 3;
        opIndex = i2 % 128;
        if (i2 % 2 != 0) {
            int trap = 73 / 0;
        }
        return value;
    }

    static boolean markFailed(RemoteValueLoader loader) {
        int i = opCounter + 35;
        opIndex = i % 128;
        boolean value = i % 2 == 0;
        loader.failed = value;
        return value;
    }

    static boolean isLoaded(RemoteValueLoader loader) {
        int i = opIndex + 35;
        opCounter = i % 128;
        boolean value = loader.loaded;
        int i2 = opIndex + 15;
        opCounter = i2 % 128;
        return value;
    }

    static void reloadValue(RemoteValueLoader loader, String url, String cacheKey, OnValueReceivedListener listener) {
        loader.settings.registerListener(loader.new ConfigHandler(cacheKey, url, listener), false);
        int i = opIndex + 15;
        opCounter = i % 128;
    }

    public RemoteValueLoader(Context context, AppSettings settings,
                             EventSender eventSender, String endpoint) {
        this.settings = settings;
        this.store = new KeevaStore(context, decodeString(24, '\0', 0).intern(), decodeString(17, '\uebe2', 24).intern());
        this.eventSender = eventSender;
        this.endpoint = endpoint;
    }

    private synchronized String getEndpoint() {
        int i = opCounter + 73;
        opIndex = i % 128;
        String endpoint = this.endpoint;
        if (i % 2 != 0) {
            ((RemoteValueLoader) null).superHashCode();
        }
        int i2 = opIndex + 115;
        opCounter = i2 % 128;
        if (i2 % 2 == 0) {
            ((RemoteValueLoader) null).superHashCode();
        }
        return endpoint;
    }

    public final String fetchValue(String packageName, String key, OnValueReceivedListener listener) {
        int i = opCounter + 5;
        opIndex = i % 128;
        String value = buildQuery(packageName, decodeString(2, '\u0f9f', 41).intern(), key,
                decodeString(6, '\0', 43).intern(), listener);
        int i2 = opIndex + 21;
        opCounter = i2 % 128;
        if (i2 % 2 == 0) {
            ((RemoteValueLoader) null).superHashCode();
        }
        return value;
    }

    public final String fetchValueAsync(String packageName, String key,
                                        OnValueReceivedListener listener) {
        int i = opCounter + 89;
        opIndex = i % 128;
        String value = buildQuery(packageName, decodeString(2, '\0', 49).intern(), key,
                decodeString(6, '\0', 43).intern(), listener);
        int i2 = opCounter + 23;
        opIndex = i2 % 128;
        if (i2 % 2 != 0) {
            int length = ((Object[]) null).length;
        }
        return value;
    }

    public final String fetchCachedValue(String packageName, String key, OnValueReceivedListener listener) {
        int i = opIndex + 55;
        opCounter = i % 128;
        String value = buildQuery(packageName, decodeString(4, '\u7bd2', 51).intern(), key,
                decodeString(4, '\0', 55).intern(), listener);
        int i2 = opCounter + 79;
        opIndex = i2 % 128;
        return value;
    }

    private String buildQuery(String packageName, String queryType, String key,
                              String maybeStart, OnValueReceivedListener listener) {
        int i = opIndex + 1;
        opCounter = i % 128;
        if (i % 2 == 0) {
            boolean empty = TextUtils.isEmpty(packageName);
            int length = ((Object[]) null).length;
            if (empty) {
                int i2 = opCounter + 35;
                opIndex = i2 % 128;
                return null;
            }
        } else if (TextUtils.isEmpty(packageName)) {
            int i2 = opCounter + 35;
            opIndex = i2 % 128;
            return null;
        }
        if (!TextUtils.isEmpty(key)) {
            return loadFromNetwork(decodeString(9, '\ud953', 59).intern() + packageName
                    + decodeString(1, '\u6a52', 68).intern() + queryType
                    + decodeString(5, '\0', 69).intern() + key
                    + decodeString(1, '\0', 74).intern() + maybeStart, listener);
        }
        int i2 = opCounter + 35;
        opIndex = i2 % 128;
        return null;
    }

    private String loadFromNetwork(String query, OnValueReceivedListener listener) {
        String url = getEndpoint() + decodeString(1, '\u6a52', 68).intern() + query;
        String cacheKey = query.replace(decodeString(1, '\u6a52', 68).intern(), decodeString(1, '\0', 74).intern());
        this.settings.registerListener(new ConfigHandler(cacheKey, url, listener), false);
        String value = this.store.getNonEncryptedValue(cacheKey);
        int i = opIndex + 103;
        opCounter = i % 128;
        if (i % 2 == 0) {
            int length = ((Object[]) null).length;
        }
        return value;
    }

    private static String decodeString(int length, char mask, int offset) {
        int i = opIndex + 113;
        opCounter = i % 128;
        char[] result = new char[length];
        for (int i2 = 0; i2 < length; i2++) {
            int counter = opCounter + 79;
            opIndex = counter % 128;
            result[i2] = (char) (int) (keyTable[offset + i2] ^ i2 * keyMask ^ mask);
        }
        String text = new String(result);
        int i3 = opCounter + 11;
        opIndex = i3 % 128;
        return text;
    }

    private static String decodeText(String state, int c, String keyText, String mask, char key) {
        int i = taskCounter + 77;
        taskIndex = i % 128;
        char[] maskChars = mask != null ? mask.toCharArray() : null;
        char[] keyChars = keyText != null ? keyText.toCharArray() : null;
        char[] stateCopy = (state != null ? state.toCharArray() : null).clone();
        char[] keyCopy = keyChars.clone();
        stateCopy[0] = (char) (key ^ stateCopy[0]);
        keyCopy[2] += (char) c;
        int copyLen = maskChars.length;
        char[] output = new char[copyLen];
        int idx = 0;
        while (idx < copyLen) {
            int i2 = taskCounter + 39;
            taskIndex = i2 % 128;
            if (i2 % 2 != 0) {
                ArrayMixer.mix(stateCopy, keyCopy, idx);
                output[idx] = (char) (int) ((maskChars[idx] ^ stateCopy[(idx - 3) / 5]) - taskKey);
                idx += 106;
                continue;
            }
            ArrayMixer.mix(stateCopy, keyCopy, idx);
            output[idx] = (char) (int) (maskChars[idx] ^ stateCopy[(idx + 3) % 4] ^ taskKey);
            idx++;
        }
        return new String(output);
    }

    private int superHashCode() {
        return super.hashCode();
    }

    private class ConfigHandler implements ConfigCallback {
        private String cacheKey;
        private String url;
        private OnValueReceivedListener listener;

        ConfigHandler(String cacheKey, String url, OnValueReceivedListener listener) {
            this.cacheKey = cacheKey;
            this.url = url;
            this.listener = listener;
        }

        @Override
        public final void onConfigLoaded(AppSettings settings) throws UnsupportedEncodingException {
            synchronized (RemoteValueLoader.this) {
                if (!isFailed(RemoteValueLoader.this)) {
                    setLoaded(RemoteValueLoader.this,
                            getStore(RemoteValueLoader.this).isExpired(this.cacheKey, settings.getCacheTtlMillis()));
                    markFailed(RemoteValueLoader.this);
                }
            }
            if (settings.isValueFetchEnabled() && isLoaded(RemoteValueLoader.this)) {
                UrlUtils.executeTask(new FetchTask(), this.url, this.cacheKey, this.listener);
            }
        }


        private class FetchTask extends AsyncTask<Object, Object, Object> {
            private class ReconnectListener implements ConnectivityListener {
                private String url;
                private String cacheKey;
                private OnValueReceivedListener listener;

                ReconnectListener(String url, String cacheKey, OnValueReceivedListener listener) {
                    this.url = url;
                    this.cacheKey = cacheKey;
                    this.listener = listener;
                }

                @Override
                public final void onConnected() {
                    getEventSender(RemoteValueLoader.this).getReceiver().removeListener(this);
                    reloadValue(RemoteValueLoader.this, this.url, this.cacheKey, this.listener);
                }
            }

            private class DeliverRunnable implements Runnable {
                private OnValueReceivedListener listener;
                private String key;
                private String value;

                DeliverRunnable(OnValueReceivedListener listener, String key, String value) {
                    this.listener = listener;
                    this.key = key;
                    this.value = value;
                }

                @Override
                public final void run() {
                    listener.onValueReceived(key, value);
                }
            }

            private FetchTask() {
            }

            @Override
            protected final Object doInBackground(Object... params) {
                int i = taskCounter + 31;
                taskIndex = i % 128;
                boolean taskReady = i % 2 != 0;
                try {
                    String url;
                    String cacheKey;
                    OnValueReceivedListener listener;
                    if (taskReady) {
                        url = (String) params[1];
                        cacheKey = (String) params[1];
                        listener = (OnValueReceivedListener) params[2];
                    } else {
                        url = (String) params[0];
                        cacheKey = (String) params[1];
                        listener = (OnValueReceivedListener) params[2];
                    }
                    if (!getEventSender(RemoteValueLoader.this).getReceiver().isConnected()) {
                        getEventSender(RemoteValueLoader.this).getReceiver()
                                .addListener(new ReconnectListener(url, cacheKey, listener));
                        return null;
                    }
                    try {
                        ServerResponse response = HttpHelper.get(url);
                        if (response == null || response.getStatusLine().getStatusCode() != 200) {
                            if (!getEventSender(RemoteValueLoader.this).getReceiver().isConnected()) {
                                getEventSender(RemoteValueLoader.this).getReceiver()
                                        .addListener(new ReconnectListener(url, cacheKey, listener));
                            }
                            return null;
                        }
                        String body = HttpHelper.getBody(response);
                        JSONObject jsonResponse = new JSONObject(body);
                        String encryptedValue = jsonResponse.optString(decodeText("\0\0\0\0", 1303674688, "\0\0\0\0", "", '\ue406').intern());
                        if (!TextUtils.isEmpty(encryptedValue)) {
                            String firstParam = jsonResponse.optString(decodeText("\0\0\0\0", 0, "\0\0\0\0", "", '\u508c').intern());
                            String secondParam = jsonResponse.optString(decodeText("\0\0\0\0", 0, "\0\0\0\0", "", '\u98aa').intern());
                            body = UrlUtils.decryptAes(encryptedValue, getSecret(), firstParam, secondParam);
                        }
                        if (Charset.forName(decodeText("\0\0\0\0", 0, "\0\0\0\0", "", '\u0000').intern()).newEncoder().canEncode(body)) {
                            if (!TextUtils.isEmpty(body)) {
                                getStore(RemoteValueLoader.this).putTimestamped(cacheKey, body);
                                new Handler(Looper.getMainLooper()).post(new DeliverRunnable(listener, cacheKey, body));
                            }
                            return null;
                        }
                        LogDispatcher.logThrowable(decodeText("\0\0\0\0", -1098227824, "\0\0\0\0", "", '\u5e72').intern(),
                                decodeText("\0\0\0\0", 0, "\0\0\0\0", "", '\u0000').intern() + url
                                        + decodeText("\0\0\0\0", 1309755034, "\0\0\0\0", "", '\u0000').intern(),
                                null, false);
                    } catch (Exception e) {
                        if (!getEventSender(RemoteValueLoader.this).getReceiver().isConnected()) {
                            getEventSender(RemoteValueLoader.this).getReceiver()
                                    .addListener(new ReconnectListener(url, cacheKey, listener));
                            return null;
                        }
                        LogDispatcher.logThrowable(decodeText("\0\0\0\0", -1098227824, "\0\0\0\0", "", '\u5e72').intern(),
                                decodeText("\0\0\0\0", -1871616675, "\0\0\0\0", "", '\u0000').intern() + url, e, false);
                        return null;
                    }
                } catch (Exception e) {
                    LogDispatcher.logThrowable(decodeText("\0\0\0\0", -1098227824, "\0\0\0\0", "", '\u5e72').intern(),
                            decodeText("\0\0\0\0", 844936079, "\0\0\0\0", "", '\u0000').intern(),
                            e, false);
                    return null;
                }
                int i2 = taskCounter + 75;
                taskIndex = i2 % 128;
                return null;
            }

        }
    }
}
