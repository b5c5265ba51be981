package com.dralatec.traceback.internal;

/** Stand-in for the first step of the string decoders: it decodes nothing and hands the data back as it is. */
final class ArrayTransform {
    /**
     * Returns the same array it receives; key is not read.
     */
    static char[] transform(long key, char[] data) {
        return data;
    }
}
