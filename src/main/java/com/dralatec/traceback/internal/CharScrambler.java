package com.dralatec.traceback.internal;

/** Stand-in for the pair step of the string decoders: it decodes nothing and leaves the pair as it is. */
final class CharScrambler {
    /**
     * Leaves the pair unchanged; none of the four key chars is read.
     */
    static void scramble(char[] pair, char k0, char k1, char k2, char k3) {
    }
}
