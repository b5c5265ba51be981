/*
 * Delivers in-process events through BroadcastHub. sendBroadcast puts the JSON payload into the
 * Intent as a string. Each extra argument stays in a static map under a random UUID, and only that
 * key goes into the Intent. register wraps a LocalEvent in a receiver for one action and counts
 * receivers per action; unregister lowers that count. An argument is kept only if its action has
 * receivers, with a pending count equal to the receiver count. Each delivery lowers the count, and
 * the last one removes the argument. All three maps are accessed under the class monitor.
 */
package com.dralatec.traceback.internal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.dralatec.traceback.LocalEvent;
import com.dralatec.traceback.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class LocalEventBroadcaster {

    private static int sequence;
    private static int cursor = 1;
    /**
     * Arguments keyed by UUID, held until every receiver counted at send time has handled the
     * intent.
     */
    private static Map<String, Object> payloads = new HashMap<>();
    /**
     * Live receivers per action, raised by register and lowered by unregister.
     */
    private static Map<String, Integer> receiverCounts = new HashMap<>();
    /**
     * Remaining deliveries per stored argument, keyed by action, a separator string and the UUID.
     */
    private static Map<String, Integer> pendingCounts = new HashMap<>();

    private static char keyA = '\ua485', keyB = '\u245d', keyC = '\ue31d', keyD = '\u922a';

    static {
        cursor = (sequence + 1) % 128;
    }

    /**
     * payload must not be null, since toString is called on it. A null args array adds no argument
     * extras.
     */
    public static void sendBroadcast(Context context, String action, JSONObject payload, Object... args) {
        Intent intent = new Intent(action).putExtra(EventKeys.EXTRA_PAYLOAD, payload.toString());
        if (args != null) {
            cursor = (sequence + 93) % 128;
            sequence = (cursor + 39) % 128;
            for (int i = 0; i < args.length; i++) {
                // Indices run from 0 without gaps, which is how onReceive finds the end of the
                // list. A UUID is put even when nothing was stored, and the receiver then gets
                // null for it.
                intent.putExtra(EventKeys.EXTRA_ARG_PREFIX + i, storePayload(args[i], action));
            }
        }
        BroadcastHub.getInstance(context).send(intent);
    }

    private synchronized static String storePayload(Object arg, String action) {
        String uuid = UUID.randomUUID().toString();
        // without a receiver nothing would fetch and release the argument
        if (receiverCounts.containsKey(action)) {
            payloads.put(uuid, arg);
            // The count is fixed at send time: receivers registered later do not raise it, and
            // receivers unregistered before delivery do not lower it.
            pendingCounts.put(action + unscramble("\0\0").intern() + uuid, receiverCounts.get(action));
        }
        sequence = (cursor + 111) % 128;
        return uuid;
    }

    /**
     * Returns null both for a null key and for a UUID with no stored argument.
     */
    private synchronized static Object fetchPayload(String uuid) {
        if (uuid == null) {
            cursor = (sequence + 125) % 128;
            sequence = (cursor + 61) % 128;
            return null;
        }
        return payloads.get(uuid);
    }

    public static void register(Context context, final String action, final LocalEvent event) {
        BroadcastReceiver receiver = new BroadcastReceiver() {

            private static long seed = -8529075737835500500L;
            private static int offset;
            private static int scale = 1;
            private static char[] table = new char[168];

            @Override
            public final void onReceive(Context context, Intent intent) {
                String sepSymbol = decodeChars(1, '\0', 84).intern();
                final String tag = decodeChars(32, '\u31ed', 0).intern();
                LogUtils.LogDebug(tag, decodeChars(15, '\uf1ba', 32).intern() + intent.getAction() + decodeChars(13, '\uab85', 47).intern() + intent.getExtras());
                JSONObject payload = new JSONObject();
                ArrayList<String> uuids = new ArrayList<>();
                ArrayList<Object> args = new ArrayList<>();
                try {
                    // A missing payload extra leaves the empty JSONObject created above.
                    String payloadStr = intent.getStringExtra(EventKeys.EXTRA_PAYLOAD);
                    if (payloadStr != null) {
                        payload = new JSONObject(payloadStr);
                    }
                    // Stops at the first index with no extra, matching the gap-free numbering used
                    // by sendBroadcast.
                    for (int i = 0; ; i++) {
                        String uuid = intent.getStringExtra(EventKeys.EXTRA_ARG_PREFIX + i);
                        if (uuid == null) {
                            break;
                        }
                        uuids.add(uuid);
                        Object arg = fetchPayload(uuid);
                        args.add(arg);
                        LogUtils.LogDebug(tag, decodeChars(13, '\u6db0', 60).intern() + arg + decodeChars(11, '\0', 73).intern() + uuid);
                    }
                    // Uses the same lock as storePayload. Example: with two receivers at send time
                    // the count is 2. The first delivery lowers it to 1, and the second sees 1 and
                    // removes both the argument and its counter. With no counter, the removals do
                    // nothing.
                    synchronized (LocalEventBroadcaster.class) {
                        for (String uuid : uuids) {
                            Integer pendingCounter = pendingCounts.get(intent.getAction() + sepSymbol + uuid);
                            if (pendingCounter != null && pendingCounter != 1) {
                                pendingCounts.put(action + sepSymbol + uuid, pendingCounter - 1);
                            } else {
                                payloads.remove(uuid);
                                pendingCounts.remove(action + sepSymbol + uuid);
                            }
                        }
                    }
                } catch (JSONException e) {
                    LogUtils.LogError(tag, decodeChars(39, '\0', 85).intern() + action);
                    LogUtils.LogError(tag, decodeChars(8, '\uaef7', 124).intern() + e.getLocalizedMessage());
                }
                try {
                    // A failure inside the event is logged, and nothing escapes onReceive. Errors
                    // raised while logging are swallowed too.
                    event.onEvent(payload, args.toArray());
                } catch (Throwable e) {
                    try {
                        String shortAction = action;
                        // Drops everything up to and including the first separator so the shorter
                        // action name appears in the log.
                        if (shortAction.contains(sepSymbol)) {
                            shortAction = shortAction.substring(shortAction.indexOf(sepSymbol) + 1);
                        }
                        LogDispatcher.logError(tag, decodeChars(21, '\u15bd', 132).intern() + action, decodeChars(6, '\0', 153).intern() + shortAction + decodeChars(1, '\u6a16', 159).intern(), e);
                        LogUtils.LogError(tag, decodeChars(21, '\u15bd', 132).intern() + shortAction);
                        LogUtils.LogError(tag, decodeChars(8, '\0', 160).intern(), e);
                    } catch (Exception ex) {
                    }
                }
            }

            // Decodes N characters of the table starting at mb, mixed with the seed and pf.
            private static String decodeChars(int N, char pf, int mb) {
                scale = (offset + 33) % 128;
                char[] buf = new char[N];
                int i = 0;
                while (i < N) {
                    scale = (offset + 13) % 128;
                    if (scale % 2 != 0) {
                        buf[i] = (char) (table[mb + i] ^ i * seed ^ pf);
                        i++;
                        continue;
                    }
                    buf[i] = (char) (table[mb >>> i] * (i % seed) * pf);
                    i += 61;
                }
                return new String(buf);
            }
        };
        // The event keeps its receiver so that unregister can hand the same object to the hub.
        event.setBroadcastReceiver(receiver);
        BroadcastHub.getInstance(context).registerReceiver(receiver, new IntentFilter(action));

        // The count is raised only after the hub registration.
        synchronized (LocalEventBroadcaster.class) {
            Integer count = receiverCounts.get(action);
            if (count == null) {
                count = 0;
            }
            receiverCounts.put(action, count + 1);
        }
    }

    public static void unregister(Context context, LocalEvent event) {
        cursor = (sequence + 121) % 128;
        IntentFilter filter;
        if (cursor % 2 != 0) {

            filter = BroadcastHub.getInstance(context).unregisterReceiver(event.getBroadcastReceiver());
        } else {

            filter = BroadcastHub.getInstance(context).unregisterReceiver(event.getBroadcastReceiver());
            ((LocalEventBroadcaster) null).hashCode();
        }

        // When the hub returns no filter the counts are left alone. Otherwise the filter's first
        // action loses one receiver, and its entry is removed once the count would reach zero.
        if (filter != null) {
            synchronized (LocalEventBroadcaster.class) {
                Integer count = receiverCounts.get(filter.getAction(0));
                if (count != null && count > 1) {
                    receiverCounts.put(filter.getAction(0), count - 1);
                } else {
                    receiverCounts.remove(filter.getAction(0));
                }
            }
        }
    }

    // Decodes a string scrambled in character pairs; the first decoded char holds the length.
    private static String unscramble(String arg) {
        char[] array = null;
        if (arg != null) {
            sequence = (cursor + 9) % 128;
            array = arg.toCharArray();
        }
        char[] temp = new char[array.length];
        char[] pair = new char[2];
        sequence = (cursor + 91) % 128;
        // The input length must be even, since each step reads positions i and i + 1.
        for (int i = 0; i < array.length; i += 2) {
            sequence = (cursor + 49) % 128;
            pair[0] = array[i];
            pair[1] = array[i + 1];
            CharScrambler.scramble(pair, keyB, keyC, keyA, keyD);
            temp[i] = pair[0];
            temp[i + 1] = pair[1];
        }
        return new String(temp, 1, temp[0]);
    }
}
