/*
 * Runs on the event thread: it builds the device JSON with no touch data, adds the batch array
 * under its own key, and passes the result to the listener on the main thread.
 */
package com.dralatec.traceback.internal;

import com.dralatec.traceback.LogUtils;
import com.dralatec.traceback.SafeRunnable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class SendBatchTask extends SafeRunnable {


    private static int tick;
    private static int bias = 1;
    private EventBuilder eventBuilder;
    private boolean connected;
    private JSONArray batch;
    final EventBuilder.EventListener listener;
    private static long mask = -7131083231172086202L;



    SendBatchTask(EventBuilder eventBuilder, boolean connected, JSONArray batch, EventBuilder.EventListener listener) {
        this.eventBuilder = eventBuilder;
        this.connected = connected;
        this.batch = batch;
        this.listener = listener;
    }

    @Override
    public final void safeRun() throws Exception {
         int op = bias + 9;
        tick = op % 128;
        JSONObject batchJson;
        if(op % 2 != 0){
            batchJson = this.eventBuilder.buildJson(null , this.connected , false, true);
        } else{
            batchJson = this.eventBuilder.buildJson(null, this.connected, false, false);
        }
        try {
            String batchKey = decodeString("\0").intern();
            // On failure the error is logged and the listener still gets the JSON, without the
            // batch.
            batchJson.put(batchKey, this.batch);
        } catch (JSONException e) {
            String tag = decodeString("\0").intern();
            String message = decodeString("\0").intern();
            LogUtils.LogError(tag, message, e);
        }
        // batchJson is assigned exactly once, so the anonymous Runnable may capture it.
        MainThreadRunner.runOnMainThread(new Runnable() {
        public void run() {
               SendBatchTask.this.listener.onEvent(batchJson);
        }});
        }


    // Decodes an obfuscated string constant.
    private static String decodeString(String data) {
        // The first char of data is a seed; each later char at index i is XORed with i times the
        // seed and with mask, then cut to 16 bits, so n input chars give n - 1 output chars.
        char[] result;
        int i = 1;
        char[] decoded = null;
        if (data != null) {
            decoded = data.toCharArray();
            int op = tick + 61;
            bias = op % 128;
        }

        char seed = decoded[0];

        result = new char[decoded.length - 1];
        for (; i < decoded.length; ++i ){
            int op = tick + 79;
            bias = op % 128;
            result[i - 1] = (char) (int) (decoded[i] ^ i * seed ^ mask);
            op = bias + 95;
            tick = op % 128;
        }
        return new String(result);
    }


}
