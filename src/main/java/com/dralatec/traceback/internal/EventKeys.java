package com.dralatec.traceback.internal;

/** JSON keys of the SDK's events; each value is the constant's own name. */
public final class EventKeys {
    public static final String CATEGORY = "CATEGORY";
    public static final String NAME = "NAME";
    public static final String SCREEN = "SCREEN";
    public static final String TYPE = "TYPE";
    public static final String EXCLUDED_KEY = "EXCLUDED_KEY";
    public static final String METADATA_KEY = "METADATA_KEY";
    public static final String EXTRA_METADATA_KEY = "EXTRA_METADATA_KEY";
    public static final String SEQUENCE = "SEQUENCE";
    public static final String FIRST_EXTRA_KEY = "FIRST_EXTRA_KEY";
    public static final String SECOND_EXTRA_KEY = "SECOND_EXTRA_KEY";
    public static final String FIRST_ID_KEY = "FIRST_ID_KEY";
    public static final String SECOND_ID_KEY = "SECOND_ID_KEY";
    public static final String THIRD_ID_KEY = "THIRD_ID_KEY";
    public static final String FOURTH_ID_KEY = "FOURTH_ID_KEY";
    public static final String FIFTH_ID_KEY = "FIFTH_ID_KEY";
    public static final String SIXTH_ID_KEY = "SIXTH_ID_KEY";
    public static final String SEVENTH_ID_KEY = "SEVENTH_ID_KEY";
}
