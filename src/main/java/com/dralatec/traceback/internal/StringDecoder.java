/*
 * Lazily reads one string from private shared preferences and keeps it in a static field. The
 * preference file name, the key and a check value are held as int arrays. decodeString turns each
 * array into text by passing each pair of ints through TeaCipher.teaBlock. loadStoredValue calls
 * it on first use. Both static counters are rewritten throughout.
 */
package com.dralatec.traceback.internal;

import android.content.Context;

public final class StringDecoder {
    private static String cachedKey;
    private static String storedValue;

    private static int primaryCounter = 1;
    private static int secondaryCounter = 0;

    private static int[] xorSeeds = {
            -723436718, 1677378958, -592941709, 1910480955,
            -1567897864, -237147139, -980274987, -675715185,
            -1716334413, 986484466, -331425233, -1491608072,
            -1119464632, 702645884, -351903827, -814560585,
            201708795, 457663168
    };

    static {
        secondaryCounter = (primaryCounter + 41) % 128;
        if (secondaryCounter % 2 != 0) {
            int dummy = 48 / 0;
        }
    }

    // Reads the value from shared preferences once and caches it.
    public static String loadStoredValue(Context context) {
        // Null means the value was either not yet read or read back as null, so a missing
        // preference is looked up again on the next call, while a non-null value is never
        // refreshed.
        if (storedValue == null) {
            secondaryCounter = (primaryCounter + 27) % 128;
            boolean keyKnown;
            if (secondaryCounter % 2 != 0) {
                String key = cachedKey;
                ((StringDecoder) null).superHashCode();
                keyKnown = key != null;
            } else {
                keyKnown = cachedKey != null;
            }
            if (!keyKnown) {
                try {
                    // If this class lookup succeeds, cachedKey becomes the four-char text checked
                    // below. Any Throwable from the lookup or decoding instead stores a five-char
                    // text, which can never equal it.
                    Class.forName(decodeString(new int[]{
                            -487425298, 709359694, 1718082951, 1087235441,
                            -7374909, -1018141657, -1266900174, 1822201518,
                            -1958996197, 319317799, -1725100701, 223801682,
                            1704814182, -106115765
                    }, 25).intern());

                    cachedKey = decodeString(new int[]{-1217088120, -1836774850}, 4).intern();
                } catch (Throwable e) {
                    cachedKey = decodeString(new int[]{
                            -895967111, 1825081054, -1420829968, 2074311927
                    }, 5).intern();
                }
            }

            // cachedKey is set once, so whether the preference is read at all stays fixed for the
            // life of the process; without a match the method returns null.
            if (cachedKey.equals(decodeString(new int[]{-1217088120, -1836774850}, 4).intern())) {
                secondaryCounter = (primaryCounter + 31) % 128;

                storedValue = context.getSharedPreferences(decodeString(new int[]{
                        1718082951, 1087235441, -7374909, -1018141657
                }, 8).intern(), Context.MODE_PRIVATE).getString(decodeString(new int[]{381668160, 633238913}, 4).intern(), null);
            }
        }

        return storedValue;
    }

    /**
     * Each loop pass splits two ints into four 16-bit chars, high half first, and decrypts them in
     * place. An odd-length array fails on encodedData[i + 1], and length may not exceed twice the
     * array length.
     */
    private static String decodeString(int[] encodedData, int length) {
        char[] output = new char[4];
        char[] result = new char[encodedData.length * 2];
        // The copy lets every call start from the same seed values, whatever teaBlock does to its
        // key array.
        int[] keyClone = xorSeeds.clone();
        int i = 0;

        while (true) {
            if (!(i < encodedData.length)) {
                String decoded = new String(result, 0, length);
                primaryCounter = (secondaryCounter + 51) % 128;
                if (primaryCounter % 2 != 0) {
                    return decoded;
                } else {
                    int dummy = ((Object[]) null).length;
                    return decoded;
                }
            }

            secondaryCounter = (primaryCounter + 13) % 128;

            // For example, 0x00410042 yields output[0] = 0x0041 and output[1] = 0x0042, since each
            // char cast keeps the low 16 bits.
            output[0] = (char) (encodedData[i] >> 16);
            output[1] = (char) encodedData[i];
            output[2] = (char) (encodedData[i + 1] >> 16);
            output[3] = (char) encodedData[i + 1];

            TeaCipher.teaBlock(output, keyClone, false);

            // The pair starting at int i fills result from index 2i, so the decoded chars keep
            // their input order.
            result[i << 1] = output[0];
            result[(i << 1) + 1] = output[1];
            result[(i << 1) + 2] = output[2];
            result[(i << 1) + 3] = output[3];

            i += 2;
        }
    }

    private int superHashCode() {
        return super.hashCode();
    }
}
