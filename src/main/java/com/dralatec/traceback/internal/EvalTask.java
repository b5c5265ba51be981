/*
 * Runnable that evaluates one script on a given JsEngine with a callback, so evaluation happens on
 * whichever thread executes the task.
 */
package com.dralatec.traceback.internal;

import com.dralatec.traceback.JsCallback;
import com.dralatec.traceback.SafeRunnable;

final class EvalTask extends SafeRunnable {
    /**
     * Final and package-visible; set once in the constructor.
     */
    final JsEngine engine;
    final String script;
    final JsCallback callback;

    EvalTask(JsEngine engine, String script, JsCallback callback) {
        super();
        this.engine = engine;
        this.script = script;
        this.callback = callback;
    }

    @Override
    public final void safeRun() {
        this.engine.evaluate(this.script, this.callback);
    }
}
