/*
 * Captures one IAdListener call, onWebChromeClientEvent with the asset JSON, SDK tag, event and
 * target, so it can run later as a SafeRunnable. All four values reach the listener exactly as the
 * constructor received them, without copying.
 */
package com.dralatec.traceback.internal;

import com.dralatec.traceback.IAdListener;
import com.dralatec.traceback.SafeRunnable;

import org.json.JSONObject;

/**
 * Delivers onWebChromeClientEvent to one listener when run; the bridge queues it on the connector thread.
 */
final class WebChromeClientRunnable<A, B, C> extends SafeRunnable
{
    private IAdListener listener;
    private Object event;
    private Object target;
    private AbstractAdBridge.WebChromeClientTask owner;
    private JSONObject assetJson;
    private Object sdkTag;

    WebChromeClientRunnable(AbstractAdBridge.WebChromeClientTask owner, IAdListener listener,
                        JSONObject assetJson, Object sdkTag, Object event, Object target)
    {
        this.owner = owner;
        this.listener = listener;
        this.assetJson = assetJson;
        this.sdkTag = sdkTag;
        this.event = event;
        this.target = target;
    }

    @Override
    public void safeRun()
    {
        // The argument order matches the constructor: asset JSON, SDK tag, event, target.
        listener.onWebChromeClientEvent(assetJson, sdkTag, event, target);
    }
}
