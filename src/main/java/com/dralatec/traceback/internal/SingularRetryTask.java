/*
 * Polls for attribution after the first request. AttributionStartTask posts it 5000 ms after that
 * request. While the Singular flag has been read and no result has arrived, each run raises
 * retryCount, requests data again and reposts itself for another 5000 ms.
 */
package com.dralatec.traceback.internal;

import android.os.Handler;

import com.dralatec.traceback.SafeRunnable;

final class SingularRetryTask extends SafeRunnable {

    private SingularAttributionFetcher fetcher;
    private AttributionCallback callback;

    SingularRetryTask(SingularAttributionFetcher fetcher, AttributionCallback callback) {
        this.fetcher = fetcher;
        this.callback = callback;
    }

    @Override
    public final void safeRun() {
        // If the flag was never read, because the lookup failed, or if a result has already
        // arrived, the chain ends here.
        if (SingularAttributionFetcher.isFieldChecked(this.fetcher) && !SingularAttributionFetcher.isAttributionReceived(this.fetcher)) {
            SingularAttributionFetcher.incrementRetryCount(this.fetcher);
            SingularAttributionFetcher.fetchAttributionData(this.fetcher, this.callback);
            // The count is checked after it has been raised. Runs one through nineteen repost, and
            // the twentieth run fetches but does not repost, so this task makes at most 20 extra
            // requests.
            if (SingularAttributionFetcher.getRetryCount(this.fetcher) < 20) {
                // new Handler() binds to the looper of the current thread, which is the main
                // looper because this task is posted there, so each repost stays on the main
                // thread.
                new Handler().postDelayed(this, 5000L);
            }
        }
    }
}
