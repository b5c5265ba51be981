/*
 * Stores the arguments of one extra-display callback and delivers them to onAdDisplayedExtra when
 * executed. The caller chooses the thread by where it queues the task.
 */
package com.dralatec.traceback.internal;

import com.dralatec.traceback.IAdListener;
import com.dralatec.traceback.SafeRunnable;

import org.json.JSONObject;

/**
 * Delivers onAdDisplayedExtra to one listener when run; the bridge queues it on the connector thread.
 */
final class AdDisplayedExtraRunnable<A, B, C> extends SafeRunnable
{
    private IAdListener listener;
    private Object target;
    private AbstractAdBridge.AdDisplayedExtraTask owner;
    private JSONObject assetJson;
    private Object sdkTag;

    AdDisplayedExtraRunnable(AbstractAdBridge.AdDisplayedExtraTask owner, IAdListener listener,
                        JSONObject assetJson, Object sdkTag, Object target)
    {
        this.owner = owner;
        this.listener = listener;
        this.assetJson = assetJson;
        this.sdkTag = sdkTag;
        this.target = target;
    }

    @Override
    public void safeRun()
    {
        // No field is reassigned after construction, so the values delivered are exactly those
        // given to the constructor.
        listener.onAdDisplayedExtra(assetJson, sdkTag, target);
    }
}
