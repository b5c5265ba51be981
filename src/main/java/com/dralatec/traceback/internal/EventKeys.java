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
    public static final String AD_ID = "AD_ID";
    public static final String AD_TYPE = "AD_TYPE";
    public static final String AD_PROVIDER = "AD_PROVIDER";
    public static final String ADVERTISER_ID = "ADVERTISER_ID";
    public static final String ADVERTISER_ID_TYPE = "ADVERTISER_ID_TYPE";
    public static final String CLICK_URL = "CLICK_URL";
    public static final String FALLBACK_URL = "FALLBACK_URL";
    public static final String DISPLAY_DURATION = "DISPLAY_DURATION";
    public static final String FORCE_DISPLAY = "FORCE_DISPLAY";
    public static final String IMPLY_DISPLAY = "IMPLY_DISPLAY";
    public static final String SKIP_DISPLAY_EVENT = "SKIP_DISPLAY_EVENT";
    public static final String SKIP_IMPRESSION_COUNT = "SKIP_IMPRESSION_COUNT";
    public static final String TARGET_ID = "TARGET_ID";
    public static final String TARGET_URL = "TARGET_URL";
    public static final String TIMESTAMP = "TIMESTAMP";
    public static final String CONNECTOR_VERSION = "CONNECTOR_VERSION";
    public static final String SDK_VERSION = "SDK_VERSION";
}
