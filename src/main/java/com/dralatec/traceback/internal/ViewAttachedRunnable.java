package com.dralatec.traceback.internal;

import com.dralatec.traceback.IAdListener;
import com.dralatec.traceback.SafeRunnable;

import org.json.JSONObject;

/**
 * Delivers onViewAttached to one listener when run; the bridge queues it on the connector thread.
 */
final class ViewAttachedRunnable<A, B, C> extends SafeRunnable
{
    private IAdListener listener;
    private Object target;
    private AbstractAdBridge.ViewAttachedTask owner;
    private JSONObject object;
    private Object sdkTag;

    ViewAttachedRunnable(AbstractAdBridge.ViewAttachedTask owner, IAdListener listener,
                        JSONObject object, Object sdkTag, Object target)
    {
        this.owner = owner;
        this.listener = listener;
        this.object = object;
        this.sdkTag = sdkTag;
        this.target = target;
    }

    @Override
    public void safeRun()
    {
        listener.onViewAttached(object, sdkTag, target);
    }
}
