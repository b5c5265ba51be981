/*
 * Constant event names. Apart from the two ad pause and resume aliases, each value is the
 * constant's own name spelled out.
 */
package com.dralatec.traceback;

import com.dralatec.traceback.internal.EventNames;

public class LocalEventConsts {
    /**
     * Two app-visibility names, then one name for each of the nine lifecycle steps that
     * ActivityLifecycleListener reports to ActivityAdHandler.
     */
    public static final String EVENT_APP_TO_BACKGROUND = "EVENT_APP_TO_BACKGROUND";
    public static final String EVENT_APP_TO_FOREGROUND = "EVENT_APP_TO_FOREGROUND";
    public static final String EVENT_ACTIVITY_CREATED = "EVENT_ACTIVITY_CREATED";
    public static final String EVENT_ACTIVITY_STARTED = "EVENT_ACTIVITY_STARTED";
    public static final String EVENT_ACTIVITY_RESUMED = "EVENT_ACTIVITY_RESUMED";
    public static final String EVENT_ACTIVITY_PAUSED = "EVENT_ACTIVITY_PAUSED";
    public static final String EVENT_ACTIVITY_STOPPED = "EVENT_ACTIVITY_STOPPED";
    public static final String EVENT_ACTIVITY_SAVE_INSTANCE_STATE = "EVENT_ACTIVITY_SAVE_INSTANCE_STATE";
    public static final String EVENT_ACTIVITY_DESTROYED = "EVENT_ACTIVITY_DESTROYED";
    /**
     * Aliases, not new strings: these equal EventNames.AD_RESUMED and AD_PAUSED and follow any
     * change there.
     */
    public static final String EVENT_ACT_RESUMED = EventNames.AD_RESUMED;
    public static final String EVENT_ACT_PAUSED = EventNames.AD_PAUSED;
    /**
     * Key names that share the EVENT_ prefix with the event names around them.
     */
    public static final String EVENT_KEY_INTEGRATION = "EVENT_KEY_INTEGRATION";
    public static final String EVENT_KEY_IV = "EVENT_KEY_IV";
    public static final String EVENT_KEY_SIV = "EVENT_KEY_SIV";
    /**
     * One name per IAdListener callback, in that interface's declaration order, from onAdDisplayed
     * down to onCustomEvent.
     */
    public static final String EVENT_AD_DISPLAYED = "EVENT_AD_DISPLAYED";
    public static final String EVENT_AD_DISPLAYED_EXTRA = "EVENT_AD_DISPLAYED_EXTRA";
    public static final String EVENT_AD_CLICKED_FROM_JS = "EVENT_AD_CLICKED_FROM_JS";
    public static final String EVENT_AD_CLICKED = "EVENT_AD_CLICKED";
    public static final String EVENT_AD_CLOSED = "EVENT_AD_CLOSED";
    public static final String EVENT_VIEW_ATTACHED = "EVENT_VIEW_ATTACHED";
    public static final String EVENT_WEB_CHROME_CLIENT = "EVENT_WEB_CHROME_CLIENT";
    public static final String EVENT_CUSTOM = "EVENT_CUSTOM";
}
