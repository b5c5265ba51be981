/*
 * Sends app events and requests to a server on a background task, and holds back work while the
 * device is offline. sendEvent (a JSON POST) and sendRequest (a GET) both check the URL first. An
 * empty URL is logged and dropped; otherwise the HTTP call is wrapped in a Producer and passed to
 * dispatch. dispatch starts a new SendTask only while the sender is not stopped. stop unregisters
 * the connectivity receiver and sets the flag, and from then on dispatch only logs. SendTask and
 * RetryCallback share the receiver through its package-visible field to wait for a connection and
 * to dispatch again.
 */
package com.dralatec.traceback.internal;

import android.annotation.TargetApi;
import android.content.Context;
import android.text.TextUtils;

import com.dralatec.traceback.LogUtils;

import org.json.JSONObject;

public final class EventSender {
    private static int decodeKey = 133;
    static int sequence = 1;
    /**
     * The tag is built once when the class loads. It is used for this class's error logs and for
     * SendTask's debug log of response bodies.
     */
    static String logTag = unscramble(225, 1, false, new String(new char[21]), 21).intern();
    static int lastSequence;
    /**
     * Set only by stop and never cleared here. Once it is true, dispatch drops every request,
     * including those that RetryCallback sends again.
     */
    private boolean stopped = false;
    private Context appContext;
    /**
     * Package-visible so that SendTask can check connectivity and add a RetryCallback, and
     * RetryCallback can remove itself.
     */
    ConnectivityReceiver receiver;

    static {
        int step = sequence + 83;
        lastSequence = step % 128;
        if (step % 2 != 0) {
            int length = ((Object[]) null).length;
        }
    }

    public EventSender(Context context) {
        super();
        // Both fields take the application context, so the sender keeps no reference to a
        // shorter-lived context that the caller passes in.
        this.appContext = context.getApplicationContext();
        this.receiver = new ConnectivityReceiver(context.getApplicationContext());
    }

    public final ConnectivityReceiver getReceiver() {
        int step = lastSequence + 27;
        sequence = step % 128;
        ConnectivityReceiver current = this.receiver;
        if (step % 2 == 0) {
            int length = ((Object[]) null).length;
        }
        int nextStep = sequence + 51;
        lastSequence = nextStep % 128;
        if (nextStep % 2 == 0) {
            return current;
        }
        int crash = 9 / 0;
        return current;
    }

    public final void stop() {
        int step = sequence + 81;
        lastSequence = step % 128;
        int parity = step % 2;
        // The receiver is unregistered before the flag is set. Later calls to sendEvent or
        // sendRequest still check their URL, but dispatch only logs them.
        this.receiver.unregister();
        this.stopped = true;
        int nextStep = lastSequence + 93;
        sequence = nextStep % 128;
        if (nextStep % 2 != 0) {
            return;
        }
        int length = ((Object[]) null).length;
    }

    /**
     * Nothing is sent here. url and json are captured by the anonymous Producer, and postJson runs
     * only when SendTask calls create on its background thread.
     */
    @TargetApi(value=3) public final void sendEvent(final String url, final JSONObject json, ResponseCallback callback) {
        int step = sequence + 67;
        lastSequence = step % 128;
        boolean empty;
        if (step % 2 != 0) {
            empty = TextUtils.isEmpty(url);
            ((EventSender) null).hashCode();
        } else {
            empty = TextUtils.isEmpty(url);
        }
        // TextUtils.isEmpty is true for both null and "", so either one is logged and dropped. The
        // callback is never called in that case.
        if (empty) {
            LogUtils.LogError(EventSender.logTag, unscramble(229, 17, false, new String(new char[77]), 77).intern());
            int errorStep = lastSequence + 67;
            sequence = errorStep % 128;
            int errorParity = errorStep % 2;
            return;
        }

        this.dispatch(callback, new Producer() {
            @Override
            public final ServerResponse create() {
                return HttpHelper.postJson(json, url);
            }
        });
    }

    /**
     * The GET twin of sendEvent. An empty or null URL is logged in both branches below, and the
     * callback is not called.
     */
    @TargetApi(value=3) public final void sendRequest(final String url, ResponseCallback callback) {
        int step = sequence + 123;
        lastSequence = step % 128;
        int parity = step % 2;
        if (!TextUtils.isEmpty(url)) {
            this.dispatch(callback, new Producer() {
                @Override
                public final ServerResponse create() {
                    return HttpHelper.get(url);
                }
            });
            return;
        }

        int errorStep = sequence + 91;
        lastSequence = errorStep % 128;
        if (errorStep % 2 != 0) {
            LogUtils.LogError(EventSender.logTag, unscramble(19264, 43, true, new String(new char[66]), 66).intern());
        }
        else {
            LogUtils.LogError(EventSender.logTag, unscramble(229, 17, false, new String(new char[77]), 77).intern());
        }
    }

    /**
     * Package-visible so that RetryCallback can send a parked request again. A new SendTask is
     * made for each call, because an AsyncTask instance can be executed only once. SendTask reads
     * the callback as its first param and the producer as its second.
     */
    final void dispatch(ResponseCallback callback, Producer producer) {
        if (!this.stopped) {
            UrlUtils.executeTask(new SendTask(this), callback, producer);
            int sentStep = lastSequence + 99;
            sequence = sentStep % 128;
            int sentParity = sentStep % 2;
            return;
        }

        // A stopped sender only logs the dropped request. The callback gets no failure call.
        int step = lastSequence + 43;
        sequence = step % 128;
        if (step % 2 == 0) {
            LogUtils.LogError(EventSender.logTag, unscramble(887, 38, true, new String(new char[108]), 108).intern());
            return;
        }

        LogUtils.LogError(EventSender.logTag, unscramble(231, 59, true, new String(new char[63]), 63).intern());
    }

    // Decodes an embedded string: shifts each char, rotates the array and optionally reverses it.
    private static String unscramble(int salt, int wrap, boolean decrypt, String fn, int size) {
        // fn must be non-null and hold at least size chars, and wrap must not exceed size, or the
        // copies below throw. Each char gets salt added and decodeKey subtracted. The array is
        // then rotated left by wrap: for size 5 and wrap 2, "abcde" becomes "cdeab". It is
        // reversed when decrypt is true.
        char[] source = fn != null ? fn.toCharArray() : null;
        char[] decoded = new char[size];
        int step = sequence + 103;
        lastSequence = step % 128;
        int parity = step % 2;
        for (int i = 0; i < size; i++) {
            decoded[i] = (char) (source[i] + salt);
            decoded[i] -= decodeKey;
        }

        if (wrap > 0) {
            char[] copy = new char[size];
            System.arraycopy(decoded, 0, copy, 0, size);
            int split = size - wrap;
            System.arraycopy(copy, 0, decoded, split, wrap);
            System.arraycopy(copy, wrap, decoded, 0, split);
        }

        char[] result;
        if (!decrypt) {
            result = decoded;
        } else {
            int reverseStep = sequence + 7;
            lastSequence = reverseStep % 128;
            int reverseParity = reverseStep % 2;
            result = new char[size];
            for (int i = 0; i < size; i++) {
                int loopStep = sequence + 33;
                lastSequence = loopStep % 128;
                int loopParity = loopStep % 2;
                result[i] = decoded[size - i - 1];
            }
        }

        return new String(result);
    }

    /**
     * The deferred HTTP call that SendTask runs off the main thread. A null result is reported
     * through FailureRunnable.
     */
    interface Producer {
        ServerResponse create();
    }
}
