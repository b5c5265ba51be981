package com.dralatec.traceback.internal;

import android.content.Context;

import com.dralatec.keeva.Keeva;
import com.dralatec.keeva.KeevaConfig;
import com.dralatec.traceback.LogUtils;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

public final class KeevaStore {
    private Keeva keeva;

    public KeevaStore(Context context, String projectName, String signingKey) {

        // Enable Keeva debug logs automatically
        // when LogUtils logging is enabled.
        KeevaConfig.logDebug |= LogUtils.logDebug;

        this.keeva = new Keeva(context, projectName, signingKey);
    }

    public final int countNonEncrypted(String queryKey) {
        return this.keeva.countForNonEncryptedQuery(queryKey);
    }

    public final HashMap<String, String> getNonEncryptedMap(String queryKey) {
        return this.keeva.getForNonEncryptedQuery(queryKey);
    }

    public final HashMap<String, String> getNonEncryptedMapLimited(String queryKey, int rowLimit) {
        return this.keeva.getForNonEncryptedQuery(queryKey, rowLimit);
    }

    public final String getNonEncryptedValue(String key) {
        return this.keeva.getForNonEncryptedKey(key);
    }

    public final void removeNonEncrypted(String key) {
        this.keeva.removeForNonEncryptedKey(key);
    }

    public final void putNonEncrypted(String key, String value) {
        this.keeva.putForNonEncryptedKey(key, value);
    }

    public final void putTimestamped(String key, String value) throws UnsupportedEncodingException {
        this.keeva.putForNonEncryptedKey(key,value);
        this.keeva.putForNonEncryptedKey(key + transformChars(false, "", new int[4]).intern(), Long.toString(UrlUtils.getCurrentTimeMillis()));
    }

    public final boolean isExpired(String key, long timeoutMillis) throws UnsupportedEncodingException {
        String timestamp = this.keeva.getForNonEncryptedKey(key + transformChars(false, "", new int[4]).intern());
        if (timestamp == null || UrlUtils.getCurrentTimeMillis() - Long.parseLong(timestamp) >= timeoutMillis) {
            return true;
        } else {
            return false;
        }
    }

    // Rebuilds a string from a segment of the character table.
    private static String transformChars(boolean reverse, String input, int[] params) throws UnsupportedEncodingException {
        byte[] chars = input != null ? input.getBytes("ISO-8859-1") : null;
        int offset = params[0];
        int total = params[1];
        int rollingKey = params[2];
        int indexOffset = params[3];
        char[] tableSegment = new char[total];
        System.arraycopy(charTable, offset, tableSegment, 0, total);
        if (chars != null) {
            char carry = '\u0000';
            char[] decoded = new char[total];
            for (int s = 0; s < total; s++) {
                decoded[s] = (char) (chars[s] == (byte) 1 ? ((tableSegment[s] << 1) + 1) - carry : (tableSegment[s] << 1) - carry);
                carry = decoded[s];
            }
            tableSegment = decoded;
        }
        if (!(indexOffset <= 0)) {
            char[] shifted = new char[total];
            System.arraycopy(tableSegment, 0, shifted, 0, total);
            int i2 = total - indexOffset;
            System.arraycopy(shifted, 0, tableSegment, i2, indexOffset);
            System.arraycopy(shifted, indexOffset, tableSegment, 0, i2);
        }
        if (reverse) {
            char[] mirrored = new char[total];
            for (int m = 0; m < total; m++) {
                mirrored[m] = tableSegment[(total - m) - 1];
            }
            tableSegment = mirrored;
        }
        if (rollingKey > 0) {
            for (int i = 0; i < total; i++) {
                tableSegment[i] = (char) (tableSegment[i] - params[2]);
            }
        }
        return new String(tableSegment);
    }

    private static char[] charTable = {};
}
