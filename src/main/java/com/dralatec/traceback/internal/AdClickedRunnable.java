/*
 * Holds one click callback's arguments until the queued task runs, then hands them to onAdClicked,
 * with view placed between sdkTag and target.
 */
package com.dralatec.traceback.internal;

import com.dralatec.traceback.IAdListener;
import com.dralatec.traceback.SafeRunnable;

import org.json.JSONObject;

/**
 * Delivers onAdClicked to one listener when run; the bridge queues it on the connector thread.
 */
final class AdClickedRunnable<A, B, C> extends SafeRunnable
{
    private IAdListener listener;
    private Object view;
    private Object target;
    private AbstractAdBridge.AdClickedTask owner;
    private JSONObject assetJson;
    private Object sdkTag;

    /**
     * safeRun dereferences listener without a null check, so a null listener fails when the task
     * runs, not when it is built.
     */
    AdClickedRunnable(AbstractAdBridge.AdClickedTask owner, IAdListener listener,
                        JSONObject assetJson, Object sdkTag, Object view, Object target)
    {
        this.owner = owner;
        this.listener = listener;
        this.assetJson = assetJson;
        this.sdkTag = sdkTag;
        this.view = view;
        this.target = target;
    }

    @Override
    public void safeRun()
    {
        listener.onAdClicked(assetJson, sdkTag, view, target);
    }
}
