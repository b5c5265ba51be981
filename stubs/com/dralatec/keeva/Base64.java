// Stand-in for Keeva's Base64 helper (com.dralatec.keeva): standard alphabet, '=' padding, no line breaks.
package com.dralatec.keeva;

public class Base64 {
    public static String encode(byte[] source) {
        return android.util.Base64.encodeToString(source, android.util.Base64.NO_WRAP);
    }
}
