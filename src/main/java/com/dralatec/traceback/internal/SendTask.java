/*
 * Runs one request on an AsyncTask background thread. doInBackground takes the callback and the
 * producer. If the receiver reports no connection, it parks them in a RetryCallback instead of
 * sending. Otherwise it runs the producer. A response has its body logged and goes to
 * SuccessRunnable; a null response goes to FailureRunnable; an exception goes to an inline
 * runnable that passes its message with a null response. Each of these is posted to the main
 * thread. Every path returns null, so results reach the caller only through those runnables.
 */
package com.dralatec.traceback.internal;

import android.os.AsyncTask;

import com.dralatec.traceback.LogUtils;
import com.dralatec.traceback.SafeRunnable;

final class SendTask extends AsyncTask<Object, Object, Object> {
    private static int sequence = 1;
    private static int seedA = 52;
    private static int seedB = 295123532;
    private static int seedC = -202066622;
    private static int lastSequence;
    private static byte[] scrambled = new byte[98];
    /**
     * Gives access to the shared receiver, and through RetryCallback to dispatch for retries.
     */
    final EventSender sender;

    SendTask(EventSender sender) {
        super();
        this.sender = sender;
    }

    @Override
    protected final Object doInBackground(Object... params) {
        int step = lastSequence + 83;
        sequence = step % 128;
        int parity = step % 2;
        // The order is callback first, then producer. If the params arrive in another order or
        // type, these casts throw ClassCastException on the background thread.
        ResponseCallback callback = (ResponseCallback) params[0];
        EventSender.Producer producer = (EventSender.Producer) params[1];
        if (!this.sender.receiver.isConnected()) {
            // Offline: retry once connectivity is back.
            this.sender.receiver.addListener(new RetryCallback(this, callback, producer));
        } else {
            try {
                // create does the blocking HTTP call, which is why it runs here and not on the
                // main thread.
                ServerResponse message = producer.create();
                if (message != null) {
                    // The body is read on the background thread before the hand-off, so
                    // SuccessRunnable gets the response without any further reading here.
                    String body = HttpHelper.getBody(message);
                    LogUtils.LogDebug(EventSender.logTag,
                            new StringBuilder().append(decodeText(-53, (byte) 0, -295123461, 202066622, (short) -109).intern())
                            .append(body).toString());
                    MainThreadRunner.runOnMainThread(new SuccessRunnable(this, callback, message));
                    return null;
                }
                // Reached only when create returned null.
                MainThreadRunner.runOnMainThread(new FailureRunnable(this, message, callback));
            }
            catch (Exception e) {
                // Only the message string is carried into the runnable, which runs later on the
                // main thread.
                final String error = new StringBuilder().append(decodeText(-53, (byte) 69, -295123447, 202066668, (short) 45).intern())
                        .append(e.getLocalizedMessage()).toString();
                MainThreadRunner.runOnMainThread(new SafeRunnable() {
                    @Override
                    public final void safeRun() {
                        // Unlike FailureRunnable, this path has no response, so null is passed
                        // along with the exception text.
                        callback.onFailure(null, error);
                    }
                });
                return null;
            }
            int doneStep = lastSequence + 59;
            sequence = doneStep % 128;
            int doneParity = doneStep % 2;
        }

        return null;
    }

    // Decodes an embedded string by accumulating xor-ed table bytes onto a start char.
    private static String decodeText(int count, byte key, int firstChar, int idx, short offset) {
        // Both callers pass count -53, which makes length -53 + 52 = -1. That value switches to
        // reading the real length from the table at seedC + idx, plus seedA. For example, idx
        // 202066622 with seedC -202066622 reads index 0.
        StringBuilder builder = new StringBuilder();
        int length = count + SendTask.seedA;
        int fromTable;
        if (length != -1) {
            fromTable = 0;
        }
        else {
            int step = sequence + 15;
            lastSequence = step % 128;
            int parity = step % 2;
            fromTable = 1;
        }

        if (fromTable != 0) {
            int step = sequence + 119;
            lastSequence = step % 128;
            if (step % 2 == 0) {
                if (SendTask.scrambled == null) {
                    length = (short) (((short[]) null)[SendTask.seedC + idx] + SendTask.seedA);
                } else {
                    length = (byte) (SendTask.scrambled[SendTask.seedC + idx] + SendTask.seedA);
                }
            }
            else {
                byte[] table = SendTask.scrambled;
                ((SendTask) null).hashCode();
                if (table == null) {
                    length = (short) (((short[]) null)[SendTask.seedC + idx] + SendTask.seedA);
                }
                else {
                    length = (byte) (SendTask.scrambled[SendTask.seedC + idx] + SendTask.seedA);
                }
            }
        }

        // A length of zero or less gives an empty string.
        if (length > 0) {
            int step = sequence + 75;
            lastSequence = step % 128;
            int start;
            if (step % 2 != 0) {
                start = (idx >> length) % 4 << SendTask.seedC;
            } else {
                start = idx + length - 2 + SendTask.seedC;
            }
            int extra = 0;
            if (fromTable != 0) {
                int flagStep = lastSequence + 101;
                sequence = flagStep % 128;
                int flagParity = flagStep % 2;
                extra = 1;
            }
            int position = start + extra;
            // The first char comes from firstChar alone. Each later char builds on the one before
            // it.
            char c = (char) (firstChar + SendTask.seedB);
            builder.append(c);
            int appendStep = sequence + 45;
            lastSequence = appendStep % 128;
            int appendParity = appendStep % 2;
            for (int index = 1; index < length; index++) {
                if (SendTask.scrambled != null) {
                    // Each char is the previous char plus (table byte + offset) xor key. The table
                    // is read backwards, so one wrong byte changes every char after it. position
                    // must stay inside the table or the read throws.
                    c += (byte) (SendTask.scrambled[position] + offset) ^ key;
                    position--;
                }
                else {
                    c += (short) (((short[]) null)[position] + offset) ^ key;
                    position--;
                }
                builder.append(c);
            }
        }

        return builder.toString();
    }
}
