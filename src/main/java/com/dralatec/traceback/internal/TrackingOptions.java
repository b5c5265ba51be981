package com.dralatec.traceback.internal;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class TrackingOptions {
    private static int primaryCounter = 1;
    private static int secondaryCounter = 0;

    private List<String> names;
    private int limit = 7;
    private List<String> tags = new ArrayList();
    private int size = 2;
    private boolean trackingEnabled = true;
    private boolean loggingEnabled = true;

    private static char[] keyData = {'\u14e8', '\u9d1b', '\u0718', '\u8958', '\u3316', '\ua51e', '\u2f15', '\ud100',
            '\u5b1c', '\ucd15', '\u7719', '\uf950', '\u6308', '\u151d', '\u9f1b', '\u010c', '\u8b12', '\u3d01',
            '\ua712', '\u2948', 'a', '\u8991', '\u139a', '\u9d8f', '\u2793', '\ub192', '\u3b9e', '\uc5d7', '\u4f8f',
            '\ud992', '\u6394', '\ued9e', '\u779d', '\u0187', '\u8bdc'};

    private static long keyMask = -2948382886856193537L;

    public TrackingOptions() {

        this.names = Arrays.asList(
                decode(20, '\u148b', 0).intern(),
                decode(15, '\u0000', 20).intern(),
                ""
        );
    }

    public final List<String> getNames() {
        secondaryCounter = (primaryCounter + 97) % 128;

        List<String> result;
        if (secondaryCounter % 2 != 1) {
            result = this.names;
        } else {
            result = this.names;
            int dummy = ((Object[]) null).length;
        }

        secondaryCounter = (primaryCounter + 73) % 128;

        return result;
    }

    public final TrackingOptions setNames(List<String> names) {
        secondaryCounter = (primaryCounter + 81) % 128;

        this.names = names;

        secondaryCounter = (primaryCounter + 15) % 128;

        return this;
    }

    public final int getLimit() {
        primaryCounter = (secondaryCounter + 15) % 128;
        int value = (primaryCounter % 2 == 0) ? 91 : 61;

        int result;
        if (value != 91) {
            result = this.limit;
        } else {
            result = this.limit;
            ((TrackingOptions) null).superHashCode();
        }

        primaryCounter = (secondaryCounter + 105) % 128;

        return result;
    }

    public final TrackingOptions setLimit(int limit) {
        secondaryCounter = (primaryCounter + 31) % 128;

        this.limit = limit;

        secondaryCounter = (primaryCounter + 85) % 128;

        return this;
    }

    public final List<String> getTags() {
        secondaryCounter = (primaryCounter + 57) % 128;

        List<String> result = this.tags;

        primaryCounter = (secondaryCounter + 59) % 128;

        return result;
    }

    public final TrackingOptions setTags(List<String> tags) {
        secondaryCounter = (primaryCounter + 119) % 128;

        this.tags = tags;

        primaryCounter = (secondaryCounter + 93) % 128;
        if (primaryCounter % 2 == 0) {
            int dummy = 22 / 0;
        }

        return this;
    }

    public final int getSize() {
        primaryCounter = (secondaryCounter + 35) % 128;

        int result = this.size;

        primaryCounter = (secondaryCounter + 65) % 128;
        if ((primaryCounter % 2 == 0 ? 13 : 42) != 42) {
            int dummy = 26 / 0;
        }

        return result;
    }

    public final TrackingOptions setSize(int size) {
        primaryCounter = (secondaryCounter + 125) % 128;

        this.size = size;

        secondaryCounter = (primaryCounter + 61) % 128;

        return this;
    }

    public final boolean isTrackingEnabled() {
        primaryCounter = (secondaryCounter + 45) % 128;

        boolean result = this.trackingEnabled;

        primaryCounter = (secondaryCounter + 49) % 128;
        if (primaryCounter % 2 == 0) {
            int dummy = ((Object[]) null).length;
        }

        return result;
    }

    public final TrackingOptions setTrackingEnabled(boolean trackingEnabled) {
        secondaryCounter = (primaryCounter + 35) % 128;

        this.trackingEnabled = trackingEnabled;

        primaryCounter = (secondaryCounter + 87) % 128;
        if (primaryCounter % 2 == 0) {
            int dummy = ((Object[]) null).length;
        }

        return this;
    }

    public final boolean isLoggingEnabled() {
        primaryCounter = (secondaryCounter + 71) % 128;

        boolean result = this.loggingEnabled;

        secondaryCounter = (primaryCounter + 31) % 128;
        if (secondaryCounter % 2 != 0) {
            ((TrackingOptions) null).superHashCode();
        }

        return result;
    }

    public final TrackingOptions setLoggingEnabled(boolean loggingEnabled) {
        primaryCounter = (secondaryCounter + 39) % 128;

        this.loggingEnabled = loggingEnabled;

        secondaryCounter = (primaryCounter + 57) % 128;

        return this;
    }

    // Decodes length chars of keyData starting at off.
    private static String decode(int length, char key, int off) {
        secondaryCounter = (primaryCounter + 21) % 128;

        char[] output = new char[length];
        int i = 0;

        while (i < length) {
            primaryCounter = (secondaryCounter + 105) % 128;
            if (primaryCounter % 2 != 0) {
                output[i] = (char) (int) (keyData[off + i] ^ (i * keyMask) ^ (long) key);
                i++;
            } else {
                output[i] = (char) (int) ((keyData[off + i] - (i & keyMask)) / key);
                i += 120;
            }
        }

        return new String(output);
    }

    private int superHashCode() {
        return super.hashCode();
    }
}
