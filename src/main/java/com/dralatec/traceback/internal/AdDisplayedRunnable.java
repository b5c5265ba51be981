package com.dralatec.traceback.internal;

import com.dralatec.traceback.IAdListener;
import com.dralatec.traceback.SafeRunnable;

import org.json.JSONObject;

/**
 * Delivers onAdDisplayed to one listener when run; the bridge queues it on the connector thread.
 */
final class AdDisplayedRunnable extends SafeRunnable
{
    private IAdListener listener;
    private Object extra;
    private Object target;
    private AbstractAdBridge.AdDisplayedTask owner;
    private JSONObject object;

    /**
     * Arguments keep their order through to safeRun: object, target, then extra.
     */
    AdDisplayedRunnable(AbstractAdBridge.AdDisplayedTask owner,
                        IAdListener listener,
                        JSONObject object, Object target, Object extra)
    {
        this.owner = owner;
        this.listener = listener;
        this.object = object;
        this.target = target;
        this.extra = extra;
    }

    @Override
    public void safeRun()
    {
        listener.onAdDisplayed(object, target, extra);
    }
}
