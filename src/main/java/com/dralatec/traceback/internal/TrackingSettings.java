/*
 * Reads two boolean switches, tracking and logging, from the JSON that BaseConfig holds after
 * applyConfigStore loads the given ConfigStore. Each switch falls back to true when its key is
 * absent or cannot be read as a boolean.
 */
package com.dralatec.traceback.internal;

public final class TrackingSettings extends BaseConfig {

    public TrackingSettings(ConfigStore configStore) {
        super();
        applyConfigStore(configStore);
    }

    /**
     * These are the fallback values used by optBoolean below.
     */
    private final boolean trackingEnabled = true;
    private final boolean loggingEnabled = true;

    public final boolean isTrackingEnabled() {
        return getJson().optBoolean(decode(1422023958, (short) 90, -1741946586, -90, (byte) -87).intern(),
                trackingEnabled);
    }

    public final boolean isLoggingEnabled() {
        return getJson().optBoolean(decode(1422023958, (short) -70, -1741946582, -90, (byte) -72).intern(),
                loggingEnabled);
    }

    /**
     * These seeds offset the arguments of decode in the same scheme EventDispatcher uses.
     */
    private static int decodeSeedA = 1741946586;
    private static int decodeSeedB = 89;
    private static int decodeSeedC = -1422023855;
    private static byte[] decodeTable = new byte[93];

    // Decodes a string from the encoded byte table.
    private static String decode(
            int charOffset, short delta, int tableIndex, int lengthOffset, byte mask) {
        StringBuilder u = new StringBuilder();
        int length = lengthOffset + decodeSeedB;
        // A length of exactly -1 is read from the table instead and shifts the start index by one.
        boolean lengthFromTable = length == -1;
        if (lengthFromTable) {
            length = (byte) (decodeTable[decodeSeedA + tableIndex] + decodeSeedB);
        }
        if (length > 0) {
            int currentIndex = tableIndex + length - 2 + decodeSeedA + (lengthFromTable ? 1 : 0);
            char c = (char) (charOffset + decodeSeedC);
            u.append(c);
            int idx = 1;
            while (idx < length) {
                // Characters are built cumulatively, each adding a masked table byte while the
                // index walks backwards.
                c += (byte) (decodeTable[currentIndex] + delta) ^ mask;
                currentIndex --;
                u.append(c);
                idx++;
            }
        }
        return u.toString();
    }

    
}
