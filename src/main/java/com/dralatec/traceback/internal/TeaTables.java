package com.dralatec.traceback.internal;

/** Zero-filled placeholder of the tables TeaCipher reads; it holds no cipher tables. */
final class TeaTables {
    static final TeaTables instance = new TeaTables();
    /**
     * Four tables of 256 ints each.
     */
    final int[][] sBoxes = new int[4][256];
}
