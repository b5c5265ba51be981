package com.dralatec.traceback.internal;

import android.text.TextUtils;

import com.dralatec.traceback.SafeRunnable;

import org.json.JSONObject;

final class SendEventTask extends SafeRunnable{



    private static long mask = -2363735206688568558L;
    private static char[] chars = new char[26];
    private EventBuilder eventBuilder;
    private JSONObject payload;
    private String eventName;
    private JSONObject extras;
    private boolean connected;
    final EventBuilder.EventListener listener;
    private static int bias = 1;
    private static int tick;


    SendEventTask(EventBuilder eventBuilder, JSONObject payload, String eventName, JSONObject extras, boolean connected, EventBuilder.EventListener listener) {
        this.eventBuilder = eventBuilder;
        this.payload = payload;
        this.eventName = eventName;
        this.extras = extras;
        this.connected = connected;
        this.listener = listener;
    }

    @Override
    public final void safeRun() throws Exception {
        int sequence = this.eventBuilder.eventCount;
        this.eventBuilder.eventCount =  this.eventBuilder.eventCount + 1;

        JSONObject event = JsonUtils.cloneJson(payload);
        String eventTypeKey = decodeString(4, 0, '\uf8fe').intern();
        event.put(eventTypeKey, this.eventName);


        String sequenceKey = decodeString(2, 4, '\u0000').intern();
        event.put(sequenceKey, sequence);
        String type = decodeString(9, 6, '\u0000').intern();
        if ((this.extras != null ? 74 : 55) == 74) {
            int b =  bias + 51;
            tick = b % 128;
            int d = b % 2;

            type = this.extras.optString(EventKeys.NAME);
            event.put(EventKeys.SCREEN,  this.extras.optString(EventKeys.SCREEN,  null));
            int h =  bias + 97;
            tick = h % 128;

            int five = h % 2;
        }
        if (TextUtils.isEmpty(type)) {
            int n = tick + 53;
            bias = n % 128;
            int three = n % 2;
            type = decodeString(4, 15, '\u67b7').intern();


        }

        String two = decodeString(7, 19, '\ue5e0').intern();
        event.put(  EventKeys.TYPE, type);
        if (!event.has(EventKeys.CATEGORY)) {
            int f =  tick + 81;
            bias = f % 128;
            if (f % 2
                    == 0) {
                event.put(EventKeys.CATEGORY, type);
                Object obj = null;
                obj.hashCode();
            } else {
                event.put(EventKeys.CATEGORY, type);
            }
        }
        JSONObject finalPayload = this.eventBuilder.buildJson(event, connected, true,  eventName.equals(two));

        MainThreadRunner.runOnMainThread(new Runnable() {
                public void run() {
                    listener.onEvent(finalPayload);
                }
            });
    }


    // Decodes an obfuscated string constant.
    private static String decodeString(int length, int offset, char c) {
        char[] result = new char[length];
        int i = 0, op = bias + 47;
    tick = op % 128;
    while(i < length){
        op = tick + 47;
        bias = op % 128;
        if (op % 2 != 0) {
             result[i] = (char) (int) (chars[offset + i] ^ i * mask ^ c);
             i++;
        } else {
             result[i] = (char) (int) ((chars[offset * i] | (i | mask)) / c);
             i += 48;
        }
    }
    return new String(result);
}

}
