/*
 * Calls named functions in JS code made by createJsContext and reports to a JsCallback.
 */
package com.dralatec.traceback;

public interface JsContext {
    void callFunction(JsCallback callback, String functionName, Object... args);
}
