/*
 * Starts one attribution attempt on the main looper: it asks the fetcher for data at once, then
 * queues a SingularRetryTask for 5000 ms later. The retry task repeats the request only while the
 * Singular flag was read and no result has come back.
 */
package com.dralatec.traceback.internal;

import android.os.Handler;
import android.os.Looper;

import com.dralatec.traceback.SafeRunnable;

final class AttributionStartTask extends SafeRunnable {

    private SingularAttributionFetcher fetcher;
    private AttributionCallback callback;

    AttributionStartTask(SingularAttributionFetcher fetcher, AttributionCallback callback) {
        this.fetcher = fetcher;
        this.callback = callback;
    }

    @Override
    public final void safeRun() {
        SingularAttributionFetcher.fetchAttributionData(this.fetcher, this.callback);

        new Handler(Looper.getMainLooper()).postDelayed(new SingularRetryTask(this.fetcher, this.callback), 5000);
    }
}
