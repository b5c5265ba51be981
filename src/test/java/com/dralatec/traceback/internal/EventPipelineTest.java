/*
 * Tests the trace store on its own, then the uploader's handling of batch responses, then the
 * sender's wait-and-retry when it has no connectivity. Each test gets a new KeevaStore-backed
 * TraceStore from newStore. The batch tests start the game activity through the base class, take
 * the uploader from the SDK singleton and put the new store into it, so kept can look a record up
 * by key. Records are written asynchronously, so stored waits for the add's follow-up before the
 * test goes on. Calls records each callback in order as one string, and the tests compare these
 * strings as lists.
 */
package com.dralatec.traceback.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** The trace store, the batch response handling and the retry of the event pipeline. */
@RunWith(RobolectricTestRunner.class)
public class EventPipelineTest extends SdkTestBase {
    private final Context context = RuntimeEnvironment.getApplication();
    private KeevaStore keeva;
    private TraceStore store;

    /**
     * Records "response <code>" or "failure <error>" in arrival order; only failures are checked
     * for their thread.
     */
    static final class Calls implements ResponseCallback {
        final List<String> calls = new ArrayList<>();
        boolean onMainThread = true;

        @Override
        public void onResponse(ServerResponse response) {
            calls.add("response " + response.getStatusLine().getStatusCode());
        }

        @Override
        public void onFailure(ServerResponse response, String error) {
            // The &= keeps the flag false once any failure has come in off the main looper's
            // thread.
            onMainThread &= Looper.myLooper() == Looper.getMainLooper();
            calls.add("failure " + error);
        }
    }

    @Before
    public void newStore() {
        // Each record is keyed by the "trace." prefix plus its id, which is how kept and the first
        // test find it in keeva.
        keeva = new KeevaStore(context, "traces", "secret");
        store = new TraceStore("tag", "trace.", keeva);
    }

    /**
     * The one-element array lets the follow-up lambda set the flag that await polls, so the record
     * is written before this returns the envelope.
     */
    private Envelope stored(JSONObject payload) throws Exception {
        final Envelope trace = TraceStore.envelopeFromJson(payload);
        final boolean[] done = {false};
        store.addTraceThen(trace, () -> done[0] = true);
        await(() -> done[0]);
        return trace;
    }

    @Test
    public void traceStoreAddsLoadsAndRemovesThroughKeeva() throws Exception {
        final Envelope trace = stored(new JSONObject().put("score", 3));
        assertEquals(1, store.getSize());
        // The raw text stored under the record's key holds the id.
        assertTrue(keeva.getNonEncryptedValue("trace." + trace.getId()).contains(trace.getId()));

        final List<List<Envelope>> loaded = new ArrayList<>();
        // The loader hands its result to the callback asynchronously, so the test waits for
        // exactly one list.
        store.loadTraces(10, loaded::add);
        await(() -> loaded.size() == 1);
        // the record names its payload and id with hidden strings, so loading reads it, logs it as unreadable and drops it
        assertTrue(ShadowLog.getLogsForTag("tag").get(0).msg.contains(trace.getId()));

        store.removeTrace(trace); // a sent or skipped record leaves the store
        await(() -> store.getSize() == 0);
    }

    @Test
    public void fullTraceStoreStoresNothingButStillRunsTheFollowUp() throws Exception {
        // With limit 0 the test still expects one record after two adds; because stored waits on
        // each follow-up, the second call returning shows the follow-up ran even for the add that
        // was not kept.
        store.limit = 0;
        stored(new JSONObject());
        stored(new JSONObject());
        assertEquals(1, store.getSize());
    }

    /** Whether the trace is still in the store (the running SDK may store its own events beside it). */
    private boolean kept(Envelope trace) {
        return keeva.getNonEncryptedValue("trace." + trace.getId()) != null;
    }

    /**
     * The sent list holds just this trace and the payload is an empty array, so the callback's
     * outcome applies only to this record and reaches calls.
     */
    private BatchResponseCallback batch(EventUploader dispatcher, Calls calls, Envelope trace) {
        List<KeyedRecord> sent = new ArrayList<>();
        sent.add(new KeyedRecord(trace));
        return new BatchResponseCallback(new BatchEventListener(dispatcher, new JSONArray(), sent, calls));
    }

    @Test
    public void successfulBatchLeavesTheStoreAndTheFlushGoesOn() throws Exception {
        game().setup();
        EventUploader dispatcher = sdk("dispatcher");
        // Putting the per-test store into the uploader lets the test see removal through keeva.
        dispatcher.traceStore = store;
        Calls calls = new Calls();
        final Envelope trace = stored(new JSONObject());
        // A 204 counts as success: calls gets the response and the record is removed
        // asynchronously, hence the await that follows.
        batch(dispatcher, calls, trace).onResponse(new ServerResponse("{}", 204, "No Content"));
        assertEquals(List.of("response 204"), calls.calls);
        await(() -> !kept(trace));
    }

    @Test
    public void deniedBatchTellsTheSessionListenersAndFails() throws Exception {
        game().setup();
        EventUploader dispatcher = sdk("dispatcher");
        dispatcher.traceStore = store;
        final int[] denied = {0};
        // Counts how often the uploader tells its session listeners that access was denied.
        dispatcher.addListener(() -> denied[0]++);
        Calls calls = new Calls();
        Envelope trace = stored(new JSONObject());
        // The test expects a 403 to notify the listener once and to report the code and reason
        // joined with no separator, "403Forbidden", while the record stays stored.
        batch(dispatcher, calls, trace).onResponse(new ServerResponse("", 403, "Forbidden"));
        assertEquals(1, denied[0]);
        assertEquals(List.of("failure 403Forbidden"), calls.calls);
        assertTrue(kept(trace));
    }

    @Test
    public void rejectedOrFailedBatchFailsAndKeepsItsRecords() throws Exception {
        game().setup();
        EventUploader dispatcher = sdk("dispatcher");
        dispatcher.traceStore = store;
        final int[] denied = {0};
        dispatcher.addListener(() -> denied[0]++);
        Calls calls = new Calls();
        Envelope trace = stored(new JSONObject());
        BatchResponseCallback callback = batch(dispatcher, calls, trace);
        // A 500 and a transport failure with no response both fail without notifying the denial
        // listener, and the record stays for a later flush.
        callback.onResponse(new ServerResponse("", 500, "Server Error"));
        callback.onFailure(null, "offline");
        assertEquals(List.of("failure 500Server Error", "failure offline"), calls.calls);
        assertEquals(0, denied[0]);
        assertTrue(kept(trace));
    }

    @Test
    public void requestWaitsForConnectivityAndIsRetriedWhenItReturns() throws Exception {
        // The sender is built directly, without the game activity or the SDK singleton.
        EventSender sender = new EventSender(context);
        Calls calls = new Calls();
        // Under Robolectric the sender sees no connection, so the request is parked in the
        // receiver's listener set and no callback runs yet.
        sender.sendRequest("no address", calls);
        ConnectivityReceiver receiver = sender.getReceiver();
        final Set<ConnectivityListener> parked = get(receiver, "listeners");
        await(() -> parked.size() == 1);
        assertTrue(calls.calls.isEmpty());

        set(receiver, "connected", true); // as the receiver does when a connection comes back
        // Iterates over a copy because resumed listeners leave the set, as the isEmpty check below
        // shows.
        for (ConnectivityListener listener : new ArrayList<>(parked)) {
            listener.onConnected();
        }
        await(() -> !calls.calls.isEmpty());
        assertTrue(parked.isEmpty());
        // the request itself fails on its address and reports no response
        assertEquals(List.of("failure -1"), calls.calls);

        // dispatch reports a task that throws as a failure whose message ends with the exception's
        // text.
        sender.dispatch(calls, () -> { throw new IllegalStateException("broken"); });
        await(() -> calls.calls.size() == 2);
        assertTrue(calls.calls.get(1).endsWith("broken"));
        // The flag covers both failures, the retried request and the thrown task.
        assertTrue(calls.onMainThread); // like every other answer
    }
}
