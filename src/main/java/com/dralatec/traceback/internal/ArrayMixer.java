package com.dralatec.traceback.internal;

public final class ArrayMixer {
    // Mixes one position of src with state, writing results back into both arrays.
    public static void mix(char[] src, char[] state, int index) {
        // Computed before line 40 overwrites src. Indices wrap modulo 4, so both arrays need at
        // least 4 elements.
        char newIndex = (char) ((((src[index % 4] * 32718) + state[(index + 2) % 4]) % 65535));
        state[(index + 3) % 4] = (char) ((((src[(index + 3) % 4] * 32718) + state[(index + 2) % 4]) / 65535));
        src[(index + 3) % 4] = newIndex;
    }
}
