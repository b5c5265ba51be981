package com.dralatec.traceback.internal;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public final class Envelope {
    private static int instanceCount = 0;
    private static int sequence = 1;
    private JSONObject payload;
    private boolean loadedFromStore;
    private static char[] table = new char[0];
    private String id;

    Envelope(JSONObject payload) {
        this(payload, false, UUID.randomUUID().toString());
    }

    Envelope(JSONObject payload, boolean loadedFromStore, String id) {
        super();
        this.payload = payload;
        this.loadedFromStore = loadedFromStore;
        this.id = id;
    }

    public final JSONObject toJson() throws JSONException {
        JSONObject object = new JSONObject();
        object.put(Envelope.decodeChars(true, "", new int[4]).intern(), this.payload);
        object.put(Envelope.decodeChars(true, "", new int[4]).intern(), this.id);
        int step = sequence + 123;
        instanceCount = step % 128;
        if (step % 2 == 0) {
            return object;
        }

        int crash = 40 / 0;
        return object;
    }

    public final JSONObject getPayload() {
        int step = instanceCount + 119;
        sequence = step % 128;
        int parity = step % 2;
        JSONObject object = this.payload;
        int nextStep = instanceCount + 79;
        sequence = nextStep % 128;
        if (nextStep % 2 != 0) {
            return object;
        }

        int crash = 28 / 0;
        return object;
    }

    public final String getId() {
        int step = sequence + 21;
        instanceCount = step % 128;
        int parity = step % 2;
        String value = this.id;
        int nextStep = instanceCount + 3;
        sequence = nextStep % 128;
        int nextParity = nextStep % 2;
        return value;
    }

    // Decodes an embedded string from the char table using the given offset, length, shift and rotation.
    private static String decodeChars(boolean reverse, String text, int[] params) {
        try {
            byte[] bytes = null;
            int step = instanceCount + 83;
            sequence = step % 128;
            int parity = step % 2;
            int index = 0;
            if (parity == 0) {
                int crash = 95 / 0;
                if (text != null) {
                    bytes = text.getBytes("ISO-8859-1");
                }
            }
            else if (text != null) {
                bytes = text.getBytes("ISO-8859-1");
            }

            int start = params[0];
            int length = params[1];
            int shift = params[2];
            int rotate = params[3];
            char[] source = Envelope.table;
            char[] chars = new char[length];
            System.arraycopy(source, start, chars, 0, length);
            char[] decoded;
            if (bytes != null) {
                int seedStep = instanceCount + 107;
                sequence = seedStep % 128;
                int i;
                char previous;
                if (seedStep % 2 == 0) {
                    decoded = new char[length];
                    i = 0;
                    previous = '\u0001';
                } else {
                    decoded = new char[length];
                    i = 0;
                    previous = '\0';
                }
                for (; i < length; i++) {
                    int loopStep = instanceCount + 3;
                    sequence = loopStep % 128;
                    int loopParity = loopStep % 2;
                    if (bytes[i] == 1) {
                        int oneStep = instanceCount + 31;
                        sequence = oneStep % 128;
                        int oneParity = oneStep % 2;
                        decoded[i] = (char) ((chars[i] << 1) + 1 - previous);
                    }
                    else {
                        decoded[i] = (char) ((chars[i] << 1) - previous);
                    }
                    previous = decoded[i];
                }
            }
            else {
                decoded = chars;
            }

            if (rotate > 0) {
                char[] copy = new char[length];
                System.arraycopy(decoded, 0, copy, 0, length);
                int split = length - rotate;
                System.arraycopy(copy, 0, decoded, split, rotate);
                System.arraycopy(copy, rotate, decoded, 0, split);
            }

            if (reverse) {
                char[] reversed = new char[length];
                for (int i = 0; i < length; i++) {
                    int reverseStep = sequence + 93;
                    instanceCount = reverseStep % 128;
                    int reverseParity = reverseStep % 2;
                    reversed[i] = decoded[length - i - 1];
                }
                decoded = reversed;
            }

            if (shift > 0) {
                for (; index < length; index++) {
                    decoded[index] -= params[2];
                }
            }

            return new String(decoded);
        }
        catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Rethrows any throwable, including checked ones, without wrapping it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
