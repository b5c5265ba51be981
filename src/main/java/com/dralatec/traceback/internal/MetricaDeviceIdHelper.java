/*
 * Implements AttributionProvider with a main-looper runnable that asks AppMetrica for its device
 * id up to 30 times, 5 seconds apart. Once those retries are used up, it reads the id from a
 * params map taken out of AppMetrica's internal objects by reflection. Both paths meet in
 * sendReport, which copies the params, unpacks packed pairs, makes sure the device id key is
 * present and hands the result to the callback through ReportRunnable. The reported flag, shared
 * with DeviceIdListener, stops further attempts after a report. Keys and log labels come from
 * decode.
 */
package com.dralatec.traceback.internal;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dralatec.traceback.FieldDefinition;
import com.dralatec.traceback.FieldGetter;
import com.dralatec.traceback.ObjectField;
import com.dralatec.traceback.ObjectFieldChecker;
import com.dralatec.traceback.SafeRunnable;
import com.yandex.metrica.YandexMetrica;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public final class MetricaDeviceIdHelper implements AttributionProvider {

    private static long stringKey = 2257137815112919392L;
    /**
     * Slices read by decode reach index 164 at most, the last slot of this table.
     */
    private static char[] stringData = new char[165];

    /**
     * Bound to the main looper, so every attempt, including reposts, runs on the main thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private Runnable reportRunnable;

    private FieldFinder reflector;

    /**
     * Package-private so DeviceIdListener can set it after its report; each run checks it first.
     */
    boolean reported;
    /**
     * Attempts left before the reflection fallback; set to 30 in the constructor.
     */
    private int retryCount;

    MetricaDeviceIdHelper() {
        retryCount = 30;
        reported = false;
        reflector = new FieldFinder();
    }

    @Override
    public void start(final Context context, final AttributionCallback callback) {
        // The runnable reposts itself, so a single post drives every attempt until reported is set
        // or the fallback runs.
        reportRunnable = new SafeRunnable() {
            @Override
            public void safeRun() {
                if (reported) {
                    return;
                }

                // ask Metrica for the device id while retries are left, then fall back to its params
                if (retryCount > 0) {
                    retryCount--;
                    // The request is sent and the run reposted 5000 ms later whether or not the
                    // listener has answered; a report made in between makes the next run return at
                    // the reported check.
                    YandexMetrica.requestAppMetricaDeviceID(new DeviceIdListener(MetricaDeviceIdHelper.this, callback));
                    handler.postDelayed(reportRunnable, 5000);
                    return;
                }

                // Reached on the run after 30 requests (those at 0, 5, ..., 145 s, so about 150 s
                // after start). If params is null, nothing is reported and nothing is reposted, so
                // the provider stops.
                String deviceId = null;
                Map<String, String> params = getMetricaParams();
                if (params != null) {
                    deviceId = params.get(decode(14, 0, '\0').intern());
                    sendReport(callback, params, deviceId);
                    reported = true;
                }
            }
        };
        handler.post(reportRunnable);
    }

    void sendReport(AttributionCallback callback, Map<String, String> params, String deviceId) {
        // Copying keeps the unpacking below from changing AppMetrica's own map; null params give
        // an empty map.
        Map<String, String> reportParams = params != null ? new HashMap<>(params) : new HashMap<String, String>();

        // unpack extra entries that are packed into a single param value
        String customAttrsString = reportParams.get(decode(8, 155, '\uab07').intern());
        if (null != customAttrsString) {
            // String.split takes a regular expression, so the decoded separators are read as
            // patterns. Only entries with at least two parts whose key is not already present are
            // added, so existing params and the first of any duplicate keys win; parts after the
            // second are dropped.
            String[] attrs = customAttrsString.split(decode(1, 163, '\0').intern());
            for (String attr : attrs) {
                String[] kv = attr.split(decode(1, 164, '\ub6e4').intern());
                if (kv.length > 1 && !reportParams.containsKey(kv[0])) {
                    reportParams.put(kv[0], kv[1]);
                }
            }
        }

        // The deviceId argument is stored only when the key is absent, so a value already in the
        // params takes precedence; a null deviceId is stored as null.
        if (!reportParams.containsKey(decode(14, 0, '\0').intern())) {
            reportParams.put(decode(14, 0, '\0').intern(), deviceId);
        }

        MainThreadRunner.runOnMainThread(new ReportRunnable(this, callback, reportParams, deviceId));
    }

    @SuppressWarnings("unchecked")
    final Map<String, String> getMetricaParams() {
        Object metricaImpl = findFieldValue(YandexMetrica.class, null, false);
        if (metricaImpl != null) {
            Object paramsHolder = invokeMatchingGetter(findSuperFieldValue(findFieldValue(metricaImpl.getClass().getSuperclass(), metricaImpl, true)));
            if (paramsHolder == null) {
                return null;
            }

            // find a Map field that holds the expected key
            ObjectField mapField = reflector.getObjectFieldFinder().find(paramsHolder, new ObjectFieldChecker() {
                private int keyBias = 246;
                private boolean fromBytes = true;
                private boolean fromChars = true;
                private char[] keyData = {};

                @Override
                public boolean check(ObjectField field) throws UnsupportedEncodingException {
                    // Only fields declared exactly as Map are accepted, and only when their
                    // current value is non-null and contains the decoded key.
                    if (field.getField().getType().equals(Map.class)) {
                        Map value = (Map) field.getValue();
                        if (value != null) {
                            return value.containsKey(decodeKey(null, null, 127, "").intern());
                        }
                    }
                    return false;
                }

                // Since fromBytes is true, only the first branch runs. It reads the ISO-8859-1
                // bytes of bytes in reverse and maps each one through keyData at byte plus offset,
                // minus keyBias.
                private String decodeKey(int[] codes, String chars, int offset, String bytes) throws UnsupportedEncodingException {
                    byte[] byteCodes = bytes != null ? bytes.getBytes("ISO-8859-1") : null;
                    char[] charCodes = chars != null ? chars.toCharArray() : null;
                    if (fromBytes) {
                        int length = byteCodes.length;
                        char[] result = new char[length];
                        for (int i = 0; i < length; i++) {
                            result[i] = (char) (keyData[byteCodes[length - 1 - i] + offset] - keyBias);
                        }
                        return new String(result);
                    }
                    if (fromChars) {
                        int length = charCodes.length;
                        char[] result = new char[length];
                        for (int i = 0; i < length; i++) {
                            result[i] = (char) (keyData[charCodes[length - 1 - i] - offset] - keyBias);
                        }
                        return new String(result);
                    }
                    int length = codes.length;
                    char[] result = new char[length];
                    for (int i = 0; i < length; i++) {
                        result[i] = (char) (keyData[codes[length - 1 - i] - offset] - keyBias);
                    }
                    return new String(result);
                }
            }, new FieldGetter() {
                @Override
                public Field[] get(Object target) {
                    return ListenerReflector.getDeclaredFieldsUpTo(target.getClass(), true, -1);
                }
            }, Arrays.asList(new String[]{decode(18, 14, '\0').intern()}), 7, false);
            if (mapField != null) {
                return (Map<String, String>) mapField.getValue();
            }
        }

        return null;
    }

    /**
     * Returns the value of the first field assignable to Object whose generic type is or is not
     * parameterized, as includeParameterized says. A null instance reads a static field;
     * exceptions are logged and give null, as does finding no match.
     */
    private Object findFieldValue(Class parentClass, Object instance, boolean includeParameterized) {
        try {
            FieldDefinition definition = ListenerReflector.newDefinitionBuilder()
                    .setTypeToFind(Object.class)
                    .searchForExactType(false)
                    .build();
            Iterable<Field> fields = reflector.getListenerReflector().findFields(parentClass, definition);
            for (Field field : fields) {
                if ((field.getGenericType() instanceof ParameterizedType) == includeParameterized) {
                    return field.get(instance);
                }
            }
        } catch (Exception e) {
            LogDispatcher.logErrorWithData(
                    decode(21, 32, '\u6e28').intern(),
                    decode(26, 53, '\0').intern(),
                    decode(10, 79, '\ufc0c').intern(),
                    e,
                    null);
        }

        return null;
    }

    /**
     * Searches the superclass of target's class for a non-final, non-HashMap field; any exception,
     * including one from a null target, is logged and yields null.
     */
    private Object findSuperFieldValue(Object target) {
        try {
            FieldDefinition definition = ListenerReflector
                    .newDefinitionBuilder()
                    .setTypeToFind(Object.class)
                    .addModifiersToExclude(Modifier.FINAL)
                    .addTypeToIgnore(HashMap.class)
                    .searchForExactType(false)
                    .build();
            Field field = reflector.getListenerReflector().findField(target.getClass().getSuperclass(), definition);
            return field.get(target);
        } catch (Exception e) {
            LogDispatcher.logErrorWithData(
                    decode(21, 32, '\u6e28').intern(),
                    decode(31, 89, '\0').intern(),
                    decode(10, 79, '\ufc0c').intern(),
                    e,
                    null);
        }

        return null;
    }

    /**
     * Picks a no-arg declared method whose return type declares a field of that same type: for
     * example, a method returning Node, where Node has a Node field. getDeclaredMethods returns
     * methods in no particular order, so which match comes first is not fixed.
     */
    private static Object invokeMatchingGetter(Object object) {
        try {
            if (object != null) {
                Method[] methods = object.getClass().getDeclaredMethods();
                Method target = null;

                // first no-arg method whose return type declares a field of its own type
                for (Method method : methods) {
                    if (method.getParameterTypes().length != 0) {
                        continue;
                    }

                    Class<?> returnType = method.getReturnType();
                    String returnTypeString = returnType.toString();

                    Field[] returnFields = returnType.getDeclaredFields();

                    for (Field field : returnFields) {
                        // Compares Class.toString forms such as "class X", so two types match when
                        // their names match.
                        if (field.getType().toString().equals(returnTypeString)) {
                            target = method;
                            break;
                        }
                    }

                    if (null != target) {
                        break;
                    }
                }

                if (null != target) {
                    // Needed because the chosen method may be private or otherwise inaccessible.
                    target.setAccessible(true);
                    return target.invoke(object);
                }
            }
        } catch (Exception e) {
            LogDispatcher.logErrorWithData(
                    decode(21, 32, '\u6e28').intern(),
                    decode(35, 120, '\0').intern(),
                    decode(10, 79, '\ufc0c').intern(),
                    e,
                    null);
        }

        return null;
    }

    /**
     * Each char is the table char XOR i times stringKey XOR key. The long product is cut to its
     * low 16 bits by the char cast, so at i = 0 the result is just stringData[offset] XOR key.
     */
    private static String decode(int length, int offset, char key) {
        char[] chars = new char[length];
        for (int i = 0; i < length; i++) {
            chars[i] = (char) (stringData[offset + i] ^ i * stringKey ^ key);
        }
        return new String(chars);
    }
}
