/*
 * Two enums whose getValue is the constant's ordinal, so inserting or reordering constants shifts
 * every number.
 */
package com.dralatec.traceback;

public final class Advertising {

    public enum AdType {
        BANNER, NATIVE, NATIVE_HTML, EXTERNAL;

        public static AdType fromInt(int value) {
            AdType[] all = values();
            // The bounds check turns -1 or 4 into null instead of an
            // ArrayIndexOutOfBoundsException.
            return value >= 0 && value < all.length ? all[value] : null;
        }

        public int getValue() {
            return ordinal();
        }
    }

    public enum AdvertiserIdType {
        PACKAGE_NAME, AMAZON_ID, DOMAIN;

        public int getValue() {
            return ordinal();
        }
    }
}
