/*
 * Captures the arguments of one JS-originated click so the listener call can run later on another
 * thread. safeRun passes them to onAdClickedFromJs in the order assetJson, sdkTag, params, target.
 */
package com.dralatec.traceback.internal;

import com.dralatec.traceback.IAdListener;
import com.dralatec.traceback.SafeRunnable;

import org.json.JSONObject;

/**
 * Delivers onAdClickedFromJs to one listener when run; the bridge queues it on the connector thread.
 */
final class AdClickedFromJsRunnable<A, B, C> extends SafeRunnable
{
    private IAdListener listener;
    private Object params;
    private Object target;
    private AbstractAdBridge.AdClickedFromJsTask owner;
    private JSONObject assetJson;
    private Object sdkTag;

    /**
     * Arguments are stored by reference, not copied, so a JSONObject changed before the task runs
     * is delivered in its changed state.
     */
    AdClickedFromJsRunnable(AbstractAdBridge.AdClickedFromJsTask owner, IAdListener listener,
                        JSONObject assetJson, Object sdkTag, Object params, Object target)
    {
        this.owner = owner;
        this.listener = listener;
        this.assetJson = assetJson;
        this.sdkTag = sdkTag;
        this.params = params;
        this.target = target;
    }

    @Override
    public void safeRun()
    {
        listener.onAdClickedFromJs(assetJson, sdkTag, params, target);
    }
}
