package com.dralatec.traceback;

import android.content.Context;

import com.dralatec.traceback.internal.BaseConnector;

/**
 * Base of a connector; initialize() and the IConnector getters are the connector's own.
 */
public abstract class DralatecConnector extends BaseConnector {
    /**
     * Context and agent are passed unchanged to BaseConnector.
     */
    protected DralatecConnector(Context context, IAgent agent) { super(context, agent); }

    public String getWebViewScript() { return getWebViewJsCode(); }

    /**
     * The varargs array is passed through as is to callJs.
     */
    public void callJsFunction(JsCallback callback, String functionName, Object... args) { callJs(callback, functionName, args); }
}
