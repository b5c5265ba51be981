/*
 * String constants for the event names accepted by the bridge. Each constant's value equals its
 * field name, so the name read in code is the exact text passed around at run time.
 */
package com.dralatec.traceback.internal;

/**
 * Names accepted by AbstractAdBridge.sendEvent; each selects one AdEventDispatcher call.
 */
public final class EventNames {
    /**
     * The only name here without the AD_ prefix.
     */
    public static final String RESET_START_TIME = "RESET_START_TIME";
    /**
     * Every remaining constant is an ad name prefixed with AD_; the value must stay identical to
     * the field name for the name-to-text correspondence to hold.
     */
    public static final String AD_DISPLAYED = "AD_DISPLAYED";
    public static final String AD_LOADED = "AD_LOADED";
    public static final String SCHEDULE_AD_EVENT = "SCHEDULE_AD_EVENT";
    public static final String AD_CLICKED = "AD_CLICKED";
    public static final String AD_UPDATED = "AD_UPDATED";
    public static final String AD_IMPRESSION = "AD_IMPRESSION";
    public static final String AD_EXPIRED = "AD_EXPIRED";
    public static final String AD_STORED = "AD_STORED";
    public static final String AD_TAPPED = "AD_TAPPED";
    public static final String AD_FAILED = "AD_FAILED";
    public static final String AD_FINISHED = "AD_FINISHED";
    public static final String AD_CLOSED = "AD_CLOSED";
    public static final String AD_VIEWED = "AD_VIEWED";
    public static final String AD_REWARDED = "AD_REWARDED";
    public static final String AD_DISMISSED = "AD_DISMISSED";
    public static final String AD_ERROR = "AD_ERROR";
    public static final String AD_PAUSED = "AD_PAUSED";
    public static final String AD_RESUMED = "AD_RESUMED";
    public static final String AD_STARTED = "AD_STARTED";
    public static final String AD_STOPPED = "AD_STOPPED";
    public static final String AD_MUTED = "AD_MUTED";
    public static final String AD_UNMUTED = "AD_UNMUTED";
    public static final String AD_SKIPPED = "AD_SKIPPED";
    public static final String AD_LEFT_APP = "AD_LEFT_APP";
    public static final String AD_RETURNED = "AD_RETURNED";
}
