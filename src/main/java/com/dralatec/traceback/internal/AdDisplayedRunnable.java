/*
 * Carries one displayed-ad callback to the connector thread: it captures the listener and the
 * arguments when built, and safeRun calls the listener's onAdDisplayed with them.
 */
package com.dralatec.traceback.internal;

import com.dralatec.traceback.IAdListener;
import com.dralatec.traceback.SafeRunnable;

import org.json.JSONObject;

final class AdDisplayedRunnable extends SafeRunnable
{
    /**
     * The bridge's wrappers always supply a non-null listener.
     */
    private IAdListener listener;
    private Object target;
    private Object sdkTag;
    private AbstractAdBridge.AdDisplayedTask owner;
    private JSONObject assetJson;

    /**
     * Arguments keep their order through to safeRun: assetJson, sdkTag, then target.
     */
    AdDisplayedRunnable(AbstractAdBridge.AdDisplayedTask owner,
                        IAdListener listener,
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
        listener.onAdDisplayed(assetJson, sdkTag, target);
    }
}
