package com.dralatec.traceback.internal;

/** A touch: raw position, wall-clock time and elapsed realtime; -1s mean no touch yet. */
public final class SessionData {
    private final int x;
    private final int y;
    private final long timeMillis;
    private final long elapsed;

    SessionData(int x, int y, long timeMillis, long elapsed) {
        this.x = x;
        this.y = y;
        this.timeMillis = timeMillis;
        this.elapsed = elapsed;
    }

    public int getX() { return x; }
    public int getY() { return y; }
    public long getTimeMillis() { return timeMillis; }
    public long getElapsed() { return elapsed; }
}
