package com.dralatec.traceback.internal;

public final class IntMath {

    public static int divide(int numerator, int denominator) {
        return numerator / denominator;
    }

    public static int remainder(int numerator, int denominator) {
        return numerator % denominator;
    }

    /** Wraps a ring cursor of distance one to land on the previous slot. */
    public static int previousIndex(int cursor, int capacity) {
        return (cursor + capacity - 1) % capacity;
    }

    /** Returns {@code cursor * capacity + step}. */
    public static int multiplyAdd(int cursor, int step, int capacity) {
        return (cursor * capacity) + step;
    }
}
