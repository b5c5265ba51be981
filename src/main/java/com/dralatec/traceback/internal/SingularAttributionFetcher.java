/*
 * Fetches Singular attribution data and hands it to an AttributionCallback. start posts an
 * AttributionStartTask to the main looper, and that task calls fetchAttributionData.
 * fetchAttributionData finds a boolean field of Singular by reflection, reads it, sets
 * fieldChecked, and calls Singular.getAttributionData only when the value is true. A
 * SingularDataHandler then passes the result to deliverAttribution, which runs an
 * AttributionResultTask that invokes the callback and sets attributionReceived. The three state
 * fields are shared with the tasks only through the static accessors; SingularRetryTask uses them
 * to decide whether to poll again.
 */
package com.dralatec.traceback.internal;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Field;
import java.util.Map;

import net.singular.sdk.Singular;

public final class SingularAttributionFetcher implements AttributionProvider {

    /**
     * Set only by markAttributionReceived; once true, SingularRetryTask stops re-fetching.
     */
    boolean attributionReceived = false;
    /**
     * Set as soon as the Singular flag has been read, whatever its value. If the lookup throws
     * first, it stays false and no retries are scheduled.
     */
    boolean fieldChecked = false;
    /**
     * Raised only by incrementRetryCount; SingularRetryTask stops reposting once it reaches 20.
     */
    int retryCount = 0;
    FieldFinder fieldFinder = new FieldFinder();

    private static int charOffset = 1848596980;
    private static int lengthOffset = 23;
    // Counters that only steer opaque branches.
    static int branchSeed;
    private static int indexOffset = 356961654;
    static int branchCounter = 1;
    private static byte[] cipherData = new byte[74];

    /**
     * Always returns true once the flag has been set.
     */
    static boolean markAttributionReceived(SingularAttributionFetcher fetcher) {
        int step = branchCounter + 43;
        branchSeed = step % 128;
        int parity = step % 2;
        fetcher.attributionReceived = true;
        int nextStep = branchSeed + 27;
        branchCounter = nextStep % 128;
        if ((nextStep % 2 == 0 ? 60 : 90) != 90) {
            ((SingularAttributionFetcher) null).superHashCode();
        }
        return true;
    }

    static int getRetryCount(SingularAttributionFetcher fetcher) {
        int step = branchCounter + 25;
        branchSeed = step % 128;
        int parity = step % 2;
        int count = fetcher.retryCount;
        int nextStep = branchCounter + 23;
        branchSeed = nextStep % 128;
        if ((nextStep % 2 != 0 ? 17 : 93) != 93) {
            ((SingularAttributionFetcher) null).superHashCode();
        }
        return count;
    }

    /** Increments the retry counter and returns its previous value. */
    static int incrementRetryCount(SingularAttributionFetcher fetcher) {
        int step = branchSeed + 123;
        branchCounter = step % 128;
        int parity = step % 2;
        // Post-increment: with a count of 0 this returns 0 and leaves 1 in the field.
        int previous = fetcher.retryCount++;
        int nextStep = branchSeed + 75;
        branchCounter = nextStep % 128;
        if ((nextStep % 2 == 0 ? 1 : 0) != 0) {
            int length = ((Object[]) null).length;
        }
        return previous;
    }

    static boolean isFieldChecked(SingularAttributionFetcher fetcher) {
        int step = branchCounter + 45;
        branchSeed = step % 128;
        int parity = step % 2;
        boolean checked = fetcher.fieldChecked;
        int nextStep = branchSeed + 53;
        branchCounter = nextStep % 128;
        if ((nextStep % 2 == 0 ? 0 : 1) != 1) {
            int length = ((Object[]) null).length;
        }
        return checked;
    }

    static boolean isAttributionReceived(SingularAttributionFetcher fetcher) {
        int step = branchSeed + 119;
        branchCounter = step % 128;
        int parity = step % 2;
        boolean received = fetcher.attributionReceived;
        int nextStep = branchSeed + 109;
        branchCounter = nextStep % 128;
        if ((nextStep % 2 == 0 ? 50 : 39) != 39) {
            int value = 35 / 0;
        }
        return received;
    }

    @Override
    public final void start(Context applicationContext, AttributionCallback callback) {
        // Posting to the main looper makes the fetch and its retry chain run on the main thread,
        // whatever thread calls start.
        new Handler(Looper.getMainLooper()).post(new AttributionStartTask(this, callback));
        int step = branchCounter + 111;
        branchSeed = step % 128;
        int parity = step % 2;
    }

    // Reads a boolean flag of Singular via reflection; attribution data is only requested when it is set.
    static void fetchAttributionData(SingularAttributionFetcher fetcher, AttributionCallback callback) {
        int step = branchSeed + 103;
        branchCounter = step % 128;
        int parity = step % 2;
        try {
            if ((parity == 0 ? 0 : 1) != 1) {
                // The two branches pass different search arguments to findFieldOfType, and the
                // parity of step decides which one runs.
                Field field = fetcher.fieldFinder.getListenerReflector().findFieldOfType(Singular.class, boolean.class, 1, false, 0, 1, false, 0);
                field.setAccessible(false);
                // Field.get ignores its object argument when the field is static; the Boolean
                // result is unboxed here.
                boolean booleanValue = (Boolean) field.get(field.getName());
                fetcher.fieldChecked = true;
                if (!booleanValue) {
                    return;
                }
            } else {
                Field field = fetcher.fieldFinder.getListenerReflector().findFieldOfType(Singular.class, boolean.class, 0, true, 0, 0, false, 0);
                field.setAccessible(true);
                boolean booleanValue = (Boolean) field.get(field.getName());
                // This is set before the value is tested, so a false flag still leaves
                // fieldChecked true and lets SingularRetryTask try again later.
                fetcher.fieldChecked = true;
                if (!booleanValue) {
                    return;
                }
            }
            // Only reached when the flag is true; the handler carries the fetcher and the callback
            // so that the answer can reach deliverAttribution.
            Singular.getAttributionData(new SingularDataHandler(fetcher, callback));
        } catch (Throwable th) {
            // Any Throwable thrown by the lookup, the read, the unboxing or the data request lands
            // here and is logged with three built strings. If the failure came before fieldChecked
            // was set, the retry task does nothing.
            LogDispatcher.logErrorWithData(decodeString(-24, (byte) 83, -1848596897, -356961654, (short) 0).intern(),
                    decodeString(-24, (byte) -95, -1848596911, -356961630, (short) 0).intern(),
                    decodeString(-24, (byte) 35, -1848596897, -356961603, (short) 0).intern(), th, null);
            return;
        }
        int nextStep = branchSeed + 109;
        branchCounter = nextStep % 128;
        int nextParity = nextStep % 2;
    }

    static void deliverAttribution(SingularAttributionFetcher fetcher, Map attribution, AttributionCallback callback) {
        // Wraps the map and callback in a task for the main thread; that task also sets
        // attributionReceived.
        MainThreadRunner.runOnMainThread(new AttributionResultTask(fetcher, callback, attribution));
        int step = branchSeed + 111;
        branchCounter = step % 128;
        int parity = step % 2;
    }

    /** Decodes an obfuscated string constant. */
    static String decodeString(int lengthKey, byte xorKey, int charKey, int indexKey, short addKey) {
        StringBuilder builder = new StringBuilder();
        // All three calls in this class pass -24, and -24 + 23 gives -1, so their lengths are
        // taken from cipherData.
        int length = lengthKey + lengthOffset;
        int noAdjust = 0;
        int position = 1;
        int lengthFromTable;
        if (length == -1) {
            lengthFromTable = 1;
        } else {
            lengthFromTable = 0;
        }
        if ((lengthFromTable != 0 ? 1 : 0) == 1) {
            int step = branchCounter + 93;
            branchSeed = step % 128;
            int parity = step % 2;
            if (cipherData != null) {
                int nextStep = branchSeed + 49;
                branchCounter = nextStep % 128;
                int nextParity = nextStep % 2;
                length = (byte) (cipherData[indexOffset + indexKey] + lengthOffset);
            } else {
                length = (short) (((short[]) null)[indexOffset + indexKey] + lengthOffset);
            }
        }
        if ((length > 0 ? 66 : 56) == 66) {
            // Counts back from indexKey + length - 2, shifted by one when the length byte came
            // from the table, so reading starts past that byte.
            int dataIndex = indexKey + length - 2 + indexOffset + (lengthFromTable != 0 ? 1 : noAdjust);
            char current = (char) (charKey + charOffset);
            builder.append(current);
            for (; (position < length ? 16 : 60) != 60; position++) {
                if (cipherData != null) {
                    int step = branchSeed + 75;
                    branchCounter = step % 128;
                    int parity = step % 2;
                    // The compound assignment narrows back to char, so each step adds modulo 65536
                    // to the previous char.
                    current += (byte) (cipherData[dataIndex] + addKey) ^ xorKey;
                    int nextStep = branchCounter + 123;
                    branchSeed = nextStep % 128;
                    int nextParity = nextStep % 2;
                    // The index walks downward through the table, one byte per output char.
                    dataIndex--;
                } else {
                    current += (short) (((short[]) null)[dataIndex] + addKey) ^ xorKey;
                    dataIndex--;
                }
                builder.append(current);
            }
        }
        return builder.toString();
    }

    private int superHashCode() {
        return super.hashCode();
    }
}
