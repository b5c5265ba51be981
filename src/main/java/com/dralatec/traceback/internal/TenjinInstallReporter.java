package com.dralatec.traceback.internal;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.dralatec.traceback.LogUtils;
import com.dralatec.traceback.SafeRunnable;
import com.tenjin.android.Callback;
import com.tenjin.android.TenjinSDK;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;

public final class TenjinInstallReporter implements AttributionProvider {


    @Override
    public final void start(final Context context, final AttributionCallback attributionCallback) {
        retryRunnable = new SafeRunnable() {
            @Override
            public final void safeRun() {
                report(context, attributionCallback);
            }
        };
        handler.post(retryRunnable);
    }

    Handler handler = new Handler(Looper.getMainLooper());
    private boolean cacheFound = false;
    private boolean retryEnabled = true;
    private Runnable retryRunnable;
    private FieldFinder reflector = new FieldFinder();

    private TenjinSDK findSdk() {
        try {
            final Field field = reflector.getListenerReflector().findField(
                    TenjinSDK.class, ListenerReflector.newDefinitionBuilder()
                    .setTypeToFind(TenjinSDK.class).build());
            return (TenjinSDK) field.get(null);
        } catch (Exception e) {
            LogDispatcher.logErrorWithData(decodeText(22, '\0', 0).intern(),
                    decodeText(32, '\0', 108).intern(), decodeText(6, '\ud2eb', 88).intern(), e, null);
        }

        // Lookup failed: stop retrying
        retryEnabled = false;
        handler = null;
        retryRunnable = null;

        return null;
    }

    @SuppressWarnings("unchecked")
    final <T> Map<String, T> findMap(final TenjinSDK sdk, final Type mapValueType) {
        try {
            Iterable<Field> allFields = reflector.getListenerReflector().findFields(
                    TenjinSDK.class, ListenerReflector.newDefinitionBuilder()
                    .setTypeToFind(Map.class).build());

            for (Field field : allFields) {
                Type mapValueTypeCandidate = null;
                if (field.getGenericType() instanceof ParameterizedType) {
                    ParameterizedType genericType = (ParameterizedType) field.getGenericType();
                    final Type[] typeArguments = genericType.getActualTypeArguments();
                    if (typeArguments.length > 1) {
                        mapValueTypeCandidate = typeArguments[1];
                    }
                }

                boolean shouldContinue = false;

                if (!mapValueType.equals(mapValueTypeCandidate)) {
                    shouldContinue = true;
                }

                if (shouldContinue) {
                    continue;
                }

                return (Map<String, T>) field.get(sdk);
            }
        } catch (Exception e) {
            LogDispatcher.logErrorWithData(decodeText(22, '\0', 0).intern(),
                    decodeText(22, '\ue54f', 166).intern(), decodeText(6, '\ud2eb', 88).intern(), e, null);
        }
        return null;
    }

    final boolean hasCallbackField(final TenjinSDK sdk) {
        try {
            final Field field = reflector.getListenerReflector().findField(
                    TenjinSDK.class, ListenerReflector.newDefinitionBuilder()
                    .setTypeToFind(Callback.class).build());
            return field.get(sdk) != null;
        } catch (Exception e) {
            LogDispatcher.logErrorWithData(decodeText(22, '\0', 0).intern(),
                    decodeText(28, '\0', 60).intern(), decodeText(6, '\ud2eb', 88).intern(), e, null);
        }
        return false;
    }

    final boolean hasCachedInstall(final TenjinSDK sdk) {
        Map<String, Long> cacheLogsMap = findMap(sdk, Long.class);
        return cacheLogsMap != null && cacheLogsMap.containsKey(decodeText(16, '\0', 140).intern());
    }

    private AsyncTask findAsyncTask(TenjinSDK sdk) {
        try {
            final Field field = reflector.getListenerReflector().findField(
                    TenjinSDK.class,
                    ListenerReflector.newDefinitionBuilder().setTypeToFind(AsyncTask.class).build()
            );
            return (AsyncTask) field.get(sdk);
        } catch (Exception e) {
            LogDispatcher.logErrorWithData(decodeText(22, '\0', 0).intern(),
                    decodeText(29, '\0', 279).intern(), decodeText(6, '\ud2eb', 88).intern(), e, null);
            return null;
        }
    }

    private void report(final Context context, final AttributionCallback attributionCallback) {
        final TenjinSDK sdk;
        String token = null;

        sdk = findSdk();
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                decodeText(24, '\u177d', 231).intern(), Context.MODE_PRIVATE);
        if (sharedPreferences != null) {
            token = sharedPreferences.getString(decodeText(17, '\u7511', 214).intern(), null);
        }

        if (sdk != null) {
            if (token != null) {
                Map<String, Long> cacheLogsMap = findMap(sdk, Long.class);
                boolean cacheFoundNow = cacheLogsMap != null
                        && cacheLogsMap.containsKey(decodeText(7, '\0', 255).intern());
                if (!cacheFound && cacheFoundNow) {
                    LogUtils.LogDebug(decodeText(22, '\0', 0).intern(), decodeText(17, '\0', 262).intern());
                }
                cacheFound |= cacheFoundNow;

                if (cacheFound && findAsyncTask(sdk) == null) {
                    LogUtils.LogDebug(decodeText(22, '\0', 0).intern(), decodeText(38, '\0', 22).intern());
                    new InstallRetryRunnable(this, sdk, attributionCallback, token).run();
                    return;
                }
            }
        }

        if (retryEnabled) {
            handler.postDelayed(retryRunnable, 5000);
        }
    }

    @SuppressWarnings("unchecked")
    final void scanMapMethods(TenjinSDK sdk, AttributionCallback attributionCallback, String token) throws Exception {
        final Method[] sdkClassMethods = TenjinSDK.class.getDeclaredMethods();

        for (Method method : sdkClassMethods) {
            method.setAccessible(true);

            if (method.getReturnType().equals(Map.class) && method.getParameterTypes().length == 0) {
                Map properties = (Map) method.invoke(sdk);
                properties.put(decodeText(7, '\u554f', 94).intern(),
                        ListenerReflector.findStringValue(sdk, decodeText(5, '\u9277', 101).intern()));
                new Thread(new InstallRequestRunnable(this, properties, attributionCallback, token)).start();
            }
        }
    }

    static boolean isValidMap(Map<String, String> params) {
        if (!params.isEmpty()) {
            if (params.containsKey(decodeText(10, '\0', 156).intern())) {
                return true;
            }
        }
        return false;
    }

    static String buildQuery(Map<String, String> paramsMap) {
        final StringBuilder query = new StringBuilder("");
        if (paramsMap != null) {
            for (String key : paramsMap.keySet()) {
                String value = paramsMap.get(key);
                if (query.length() > 0) {
                    query.append(decodeText(1, '\u4824', 106).intern());
                }
                query.append(Uri.encode(key));
                query.append(decodeText(1, '\u72c8', 107).intern());
                query.append(Uri.encode(value));
            }
        }

        return query.toString();
    }

    @SuppressWarnings("unchecked")
    void notifyCallback(final Map params, final AttributionCallback callback, String token) {
        boolean isOrganic = decodeText(7, '\0', 207).intern().equals(params.get(decodeText(10, '\0', 156).intern()));
        params.put(decodeText(19, '\0', 188).intern(), String.valueOf(!isOrganic));
        MainThreadRunner.runOnMainThread(new InstallCallbackRunnable(this, callback, params, token));
    }

    private static long cipherKey = 6353073904959315055L;
    private static char[] charTable = new char[308];

    // Decodes a string from the character table with a position-dependent XOR key
    static String decodeText(final int length, final char key, final int offset) {
        char[] result = new char[length];
        for (int i = 0; i < length; i++) {
            result[i] = (char) (charTable[offset + i] ^ i * cipherKey ^ key);
        }
        return new String(result);
    }
}
