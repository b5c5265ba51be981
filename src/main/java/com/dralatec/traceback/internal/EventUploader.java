/*
 * Queues app events in a local store and uploads them in batches from a background HandlerThread.
 * dispatchEvent hands events to EventBuilder with an EventDispatchListener. scheduleFlush keeps
 * one flush runnable posted on the handler. flushPending loads a batch, orders it, drops skipped
 * names and sends it, and the response path clears sent records and reschedules. The flags running
 * and sending, guarded by this object's monitor, allow a single upload in flight and only between
 * start and stop. A default uncaught-exception handler and app lifecycle hooks emit session end
 * and restart events.
 */
package com.dralatec.traceback.internal;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.dralatec.traceback.LogUtils;
import com.dralatec.traceback.SafeRunnable;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.PriorityQueue;
import java.util.Queue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class EventUploader {

    // 문자열 복호화에 쓰이는 값
    private static long mask = 5425351656809736658L;
    /**
     * decode reads slices of this array by offset and length; the highest slice used, 381 plus 25,
     * ends exactly at slot 405.
     */
    private static char[] encodedChars = new char[406];

    /**
     * Shared with BatchResponseCallback and storeEvent, which add and remove records on it
     * directly.
     */
    TraceStore traceStore;
    /**
     * BatchResponseCallback iterates this list while holding this object's lock, so changes go
     * through the synchronized addListener.
     */
    List<AccessDeniedListener> sessionListeners = new ArrayList<AccessDeniedListener>();
    /**
     * storeEvent copies this list under the lock before notifying, so listeners added during
     * delivery do not disturb it.
     */
    List<StoredEventListener> eventListeners = new ArrayList<StoredEventListener>();
    ServerUrls urls;

    EventSender sender;
    private EventBuilder eventBuilder;
	/**
	 * sending is set at the start of flushPending and cleared on an empty load, an error, a
	 * response or a failure; until then, later flushes return without loading.
	 */
	private boolean running, sending;
	private Handler handler; // background task scheduler // 백그라운드 작업 스케줄러

	private ConnectionConfig policy; // 연결 설정값
	private DeviceStore deviceStore;
	private Context appContext;

	// 이전 기본 예외 핸들러
	private Thread.UncaughtExceptionHandler defaultExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();

	// 연결 상태 변경 리스너
	private ConnectivityListener connectivityListener;

	/**
	 * When true, the next return to foreground sends a start event. sendSessionEnd sets it, each
	 * foreground return clears it, and it starts as the inverse of standby.
	 */
	private boolean wasBackgrounded;

	/**
	 * @param context App Context
     *               앱 컨텍스트
	 * @param settings 클라이언트 설정값
	 * @param urls 전송 키를 만드는 설정값
	 * @param standby false 이면 포그라운드 복귀 시 재시작 이벤트를 보낸다
	 */
	public EventUploader(Context context, TraceSettings settings, ServerUrls urls, boolean standby) {

        // 처리되지 않은 예외를 기록하고 세션 종료 이벤트를 보낸 뒤 이전 핸들러로 넘긴다
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            // Working key for decodeBlock; each call clones it, so rounds never alter the stored
            // copy.
            private final int[] key = new int[18];

            @Override
            public void uncaughtException(Thread thread, Throwable e) {
                // The log call runs before sendSessionEnd, so the crash is recorded even if
                // dispatching the end event fails.
                LogDispatcher.logError(decodeBlock(new int[8], 16).intern(), decodeBlock(new int[10], 18).intern(), decodeBlock(new int[6], 9).intern(), e);

                // The end event is dispatched before handing on, since the previous handler may
                // terminate the process.
                sendSessionEnd();
                defaultExceptionHandler.uncaughtException(thread, e);
            }

            // Splits each int pair into four 16-bit chars (high half, then low half), runs them
            // through TeaCipher.teaBlock and trims the result to length. For example, int[10]
            // yields 20 chars cut to 18. The data must hold an even number of ints.
            private String decodeBlock(int[] data, int length) {
                char[] block = new char[4];
                char[] out = new char[data.length << 1];
                int[] roundKey = key.clone();
                for (int i = 0; i < data.length; i += 2) {
                    block[0] = (char) (data[i] >> 16);
                    block[1] = (char) data[i];
                    int next = i + 1;
                    block[2] = (char) (data[next] >> 16);
                    block[3] = (char) data[next];
                    TeaCipher.teaBlock(block, roundKey, false);
                    int pos = i << 1;
                    out[pos] = block[0];
                    out[pos + 1] = block[1];
                    out[pos + 2] = block[2];
                    out[pos + 3] = block[3];
                }
                return new String(out, 0, length);
            }
        });

		this.urls = urls;
		appContext = context;
        deviceStore = new DeviceStore(context);
		// 로컬 스토어 초기화
        String NAME = decode(0, 25, '\u8080').intern();
        String PASS = decode(25, 24, '\0').intern();
        KeevaStore local = new KeevaStore(context, NAME, PASS);

        String STORE_TAG = decode(49, 8, '\0').intern();
        String KEY_PREFIX = decode(57, 6, '\0').intern();
        this.traceStore = new TraceStore(STORE_TAG, KEY_PREFIX, local);

		// 실행 횟수를 저장
        String sessionKey = decode(371, 10, '\u31e0').intern();
        // The launch counter is kept unencrypted. A missing or empty value starts at 1, otherwise
        // it is incremented, so a stored "4" becomes 5 and is written back. A non-numeric value
        // makes parseInt throw out of the constructor.
        String countValue = local.getNonEncryptedValue(sessionKey);
        int sessionCount = 1;
        if (!TextUtils.isEmpty(countValue)) {
            sessionCount = Integer.parseInt(countValue);
            sessionCount++;
        }
        local.putNonEncrypted(sessionKey, String.valueOf(sessionCount));

        eventBuilder = new EventBuilder(context, settings, sessionCount);
        sender = new EventSender(context);
		running = false;
		policy = new ConnectionConfig();
        String THREAD_NAME = decode(63, 14, '\0').intern();

        // 백그라운드 배치 핸들러 스레드
        HandlerThread thread = new HandlerThread(THREAD_NAME);
        thread.start();
        // Flush runnables run on this thread's looper, off the main thread.
        handler = new Handler(thread.getLooper());

		wasBackgrounded = !standby;
		// The handler must exist before this call, because scheduleFlush uses it without a null
		// check. The flush posted here does nothing until start sets running.
		scheduleFlush(true);

		// 연결 상태가 바뀌면 전송을 다시 예약
		connectivityListener = new ConnectivityListener() {
            @Override
            public void onConnected() {
                scheduleFlush(false);
            }
        };
        // Each reconnect schedules a non-immediate flush, so stored events go out once the network
        // returns.
        sender.getReceiver().addListener(connectivityListener);

		// 앱이 백그라운드/포그라운드로 전환될 때 세션 이벤트를 보낸다
		ActivityTracker.getInstance().addListener(new ActivityLifecycleAdapter() {
			@Override
			public void onAppSentToBackground(Activity activity) {
				sendSessionEnd();
			}

			@Override
			public void onAppReturnedToForeground(Activity activity) {
				// A start event is sent only after a prior end event or when created with standby
				// false; repeated foreground returns do not resend it.
				if (wasBackgrounded) {
					JSONObject info = buildSessionInfo();
                    String KEY_START = decode(88, 13, '\u8bca').intern();
					dispatchEvent(KEY_START, info, null);
				}
				wasBackgrounded = false;
			}
		});
	}

	/**
	 * Synchronized so later getPolicy calls on the handler thread see the new batch size, delay
	 * and filter sets.
	 */
	public synchronized void setPolicy(ConnectionConfig connectionPolicy) {
		this.policy = connectionPolicy;
	}

    /**
     * 전송을 멈추고 예약된 작업과 연결 상태 리스너를 해제한다.
     */
    public synchronized void stop() {
        // Cleared under the lock, so a flush already posted but not yet run returns early in
        // flushPending.
        running = false;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        sender.stop();
        if (connectivityListener != null) sender.getReceiver().removeListener(connectivityListener);
    }

    /**
     * 전송을 시작하고 대기 중인 이벤트 전송을 바로 예약한다.
     */
    public synchronized void start() {
        running = true;
        scheduleFlush(true);
    }

	public synchronized void addEventListener(StoredEventListener listener) {
        eventListeners.add(listener);
    }

	public synchronized void addListener(AccessDeniedListener listener) {
        sessionListeners.add(listener);
    }

    public void sendSessionStart() {
        JSONObject info = buildSessionInfo();
        String KEY_START = decode(88, 13, '\u8bca').intern();
        dispatchEvent(KEY_START, info, null);
    }

    /**
     * Holds only the installed-package count. If that lookup throws, the error is logged and an
     * empty object is returned, so session events still go out.
     */
    private JSONObject buildSessionInfo() {
        JSONObject info = new JSONObject();
        try {
            String KEY_PACKAGE_COUNT = decode(101, 4, '\0').intern();
            info.put(KEY_PACKAGE_COUNT, deviceStore.getInstalledPackages().size());
        } catch (Exception e) {
            String TAG_TRACE = decode(105, 16, '\ua0a9').intern();
            String MSG_FAILED = decode(121, 38, '\0').intern();
            LogUtils.LogError(TAG_TRACE, MSG_FAILED + e.getLocalizedMessage());
        }
        return info;
    }

    public void sendSessionEnd() {
        try {
            // Set first, so the next foreground return sends a start event even if dispatching
            // below fails.
            wasBackgrounded = true;
            JSONObject info = buildSessionInfo();
            String KEY_FINISH = decode(77, 11, '\uc79b').intern();
            dispatchEvent(KEY_FINISH, info, null);
            synchronized (this) {
                // Drops any delayed flush and posts an immediate one, so the end event is uploaded
                // without waiting for the policy delay.
                if (handler != null) handler.removeCallbacksAndMessages(null);
                scheduleFlush(true);
            }
        } catch (Exception ex) {
            String TAG_TRACE = decode(105, 16, '\ua0a9').intern();
            String ERROR_SENDING = decode(159, 26, '\0').intern();
            LogDispatcher.logThrowable(TAG_TRACE, ERROR_SENDING, ex, false);
        }
    }

    /**
     * 이벤트 JSON 을 만든다. description 이 비어 있으면 생략하고,
     * supplement 가 있으면 그 내용을 병합한다.
     * @return the JSON object
     */
    public static JSONObject buildEvent(String id, String label, String name, String description, JSONObject supplement) {
        // Base keys are put before the merge. A JSONException stops the remaining puts and is only
        // logged, so a partly filled object can be returned.
        JSONObject json = new JSONObject();
        try {
            String KEY_ID = decode(185, 5, '\0').intern();
            json.put(KEY_ID, id);
            String KEY_LABEL = decode(190, 5, '\u825e').intern();
            json.put(KEY_LABEL, label);
            String KEY_NAME = decode(195, 6, '\u2159').intern();
            json.put(KEY_NAME, name);
            if (!TextUtils.isEmpty(description)) {
                String KEY_DESCRIPTION = decode(201, 5, '\0').intern();
                json.put(KEY_DESCRIPTION, description);
            }
            if (supplement != null) {
                JsonUtils.mergeJson(json, supplement);
            }
        } catch (JSONException ex) {
            String TAG_TRACE = decode(105, 16, '\ua0a9').intern();
            String ERROR_SUPPLEMENT = decode(206, 26, '\0').intern();
            LogUtils.LogError(TAG_TRACE, ERROR_SUPPLEMENT, ex);
        }
        return json;
    }

	public void sendEvent(final String name, JSONObject event) {
		dispatchEvent(name, event, null);
	}

	/**
	 * Exceptions inside the send step are logged rather than thrown to the caller. The current
	 * connectivity state is passed to EventBuilder with each event.
	 */
	public void dispatchEvent(final String name, JSONObject event, JSONObject attachments) {
        String TAG_EVENT = decode(105, 16, '\ua0a9').intern();
        String EVENT_DBG = decode(232, 22, '\0').intern();
        String EVENT_TYPE = decode(254, 17, '\0').intern();
        LogUtils.LogDebug(TAG_EVENT, EVENT_DBG + name + EVENT_TYPE, event);

        try {
            // 설정에서 제외된 이벤트는 보내지 않는다
            if (getPolicy().getDiscardedEvents().contains(name)) {
                String TAG_EVENT2 = decode(105, 16, '\ua0a9').intern();
                String EVENT_DISCARDED = decode(271, 29, '\u10e5').intern();
                LogUtils.LogDebug(TAG_EVENT2, EVENT_DISCARDED + name + decode(300, 21, '\u87ae').intern());
                return;
            }
            LogUtils.LogDebug(TAG_EVENT, decode(321, 32, '\u63e0').intern() + name);
            eventBuilder.sendEvent(name, event, attachments, sender.getReceiver().isConnected(), new EventDispatchListener(this));
        } catch (Exception ex) {
            String TAG_TRACK = decode(105, 16, '\ua0a9').intern();
            String ERROR_SENDING = decode(353, 18, '\ua9bb').intern();
            LogDispatcher.logThrowable(TAG_TRACK, ERROR_SENDING, ex, false);
        }
    }

    /**
     * These accessors share the object's monitor, because the flags are written from the handler
     * thread, the main thread and response callbacks.
     */
    private synchronized boolean isSending() {
        return sending;
    }

    private synchronized void setSending(boolean sending) {
        this.sending = sending;
    }

    synchronized ConnectionConfig getPolicy() {
        return policy;
    }

	private synchronized boolean isRunning() {
        return running;
	}

	// 대기 중인 이벤트 전송을 예약한다. immediately 이거나 저장된 이벤트가 배치 크기 이상이면 바로 실행한다.
	private synchronized void scheduleFlush(boolean immediately) {
		// Cancels every message queued on this handler, so at most one flush is pending and
		// repeated calls only move its time.
		handler.removeCallbacksAndMessages(null);
		Runnable flush = new SafeRunnable() {
            private final char[] table = {};

        	@Override
        	public void safeRun() throws UnsupportedEncodingException {
        		try {
                    flushPending();
                } catch (Throwable t) {
                    LogUtils.LogError(decodeText(true, new int[4], "").intern(), decodeText(false, new int[4], "").intern(), t);
                    // 오류가 나면 전송 중 상태를 풀어 다음 전송을 허용
                    setSending(false);
                }
        	}

            // Copies length chars of table from offset and, when flags is given, rebuilds each
            // char from itself, its flag bit and the previous result. Then it rotates left by
            // rotation, optionally reverses, and subtracts shift from every char. For example,
            // length 5 and rotation 2 turn "abcde" into "cdeab".
            private String decodeText(boolean reverse, int[] params, String flags) throws UnsupportedEncodingException {
                byte[] bits = flags != null ? new byte[flags.length()] : null;
                int offset = params[0];
                int length = params[1];
                int shift = params[2];
                int rotation = params[3];
                char[] chars = new char[length];
                System.arraycopy(table, offset, chars, 0, length);
                if (bits != null) {
                    char[] decoded = new char[length];
                    char previous = '\0';
                    for (int i = 0; i < length; i++) {
                        if (bits[i] == 1) {
                            decoded[i] = (char) ((chars[i] << 1) + 1 - previous);
                        } else {
                            decoded[i] = (char) ((chars[i] << 1) - previous);
                        }
                        previous = decoded[i];
                    }
                    chars = decoded;
                }
                if (rotation > 0) {
                    char[] copy = new char[length];
                    System.arraycopy(chars, 0, copy, 0, length);
                    int split = length - rotation;
                    System.arraycopy(copy, 0, chars, split, rotation);
                    System.arraycopy(copy, rotation, chars, 0, split);
                }
                if (reverse) {
                    char[] reversed = new char[length];
                    for (int i = 0; i < length; i++) {
                        reversed[i] = chars[length - i - 1];
                    }
                    chars = reversed;
                }
                if (shift > 0) {
                    for (int i = 0; i < length; i++) {
                        chars[i] -= shift;
                    }
                }
                return new String(chars);
            }
        };

    	// Zero when immediately is true or the store already holds a full batch; otherwise the
    	// policy flush delay, or 100 ms when the policy is secure. For example, batch size 50, 12
    	// stored, not immediate and not secure gives the flush delay.
    	long delay = (traceStore.getSize() < getPolicy().getBatchSize() && !immediately) ?
  			getPolicy() != null ? !getPolicy().isSecure() ? getPolicy().getFlushDelay() : 100 : 100 : 0;

    	handler.postDelayed(flush, delay);
	}

	// 저장된 이벤트를 읽어 배치로 전송한다
    private synchronized void flushPending() {
        if (isRunning() && !TextUtils.isEmpty(eventBuilder.getConfig().getApiKey()) && !isSending()) {

        	setSending(true);

        	final String TAG = decode(105, 16, '\ua0a9').intern();

        	LogUtils.LogDebug(TAG, decode(381, 25, '\u6530').intern());

            // Serves both as the store's load callback and as the batch's ResponseCallback; each
            // path that ends a cycle clears sending.
            class SyncCallback implements ResponseCallback, TraceStore.LoadCallback {

            	private EventUploader dispatcher;

            	SyncCallback(EventUploader dispatcher) {
            		this.dispatcher = dispatcher;
            	}

            	@Override
                public void onLoaded(List<Envelope> entries) {
                	try {
                		if (entries != null && !entries.isEmpty()) {
                			// 우선순위 큐로 전송 순서를 정한다
                			Queue<KeyedRecord> queue = new PriorityQueue<KeyedRecord>();
                			for (Envelope envelope : entries) {
		                        queue.add(new KeyedRecord(envelope));
	                      	}

                			List<KeyedRecord> sequence = new ArrayList<KeyedRecord>();
		                    KeyedRecord next = queue.poll();
		                    while (next != null) {
		                        // 설정에서 제외된 이름이 아니면 전송 대상
		                        if (!dispatcher.getPolicy().getSkippedNames().contains(next.getName())) {
		                            if (TextUtils.isEmpty(next.getLabel())) next.setLabel(dispatcher.eventBuilder.getConfig().getApiKey());
		                            sequence.add(next);
		                        } else { // 전송 스킵
		                        	dispatcher.traceStore.removeTrace(next.getSource());
		                        }
		                        next = queue.poll();
		                    }

		                    if (!sequence.isEmpty()) {
		                    	JSONArray array = new JSONArray();
		                    	for (KeyedRecord record : sequence) {
		                    		array.put(record.getJson());
		                    	}
		                    	dispatcher.eventBuilder.sendBatch(array, dispatcher.sender.getReceiver().isConnected(), new BatchEventListener(dispatcher, array, sequence, this));
		                    } else {
		                    	dispatcher.setSending(false);
		                    }
                		} else {
                			dispatcher.setSending(false);
                		}
                	} catch (Exception ex) {
                		LogUtils.LogError(TAG, decode(353, 18, '\ua9bb').intern(), ex);
                		dispatcher.setSending(false);
                	}
                }

                @Override
                public void onResponse(ServerResponse response) {
                    dispatcher.setSending(false);
                    // Reschedules after each response, so a store that still holds a full batch
                    // flushes again at once.
                    dispatcher.scheduleFlush(false);
                }

                @Override
                public void onFailure(ServerResponse response, String error) {
                    dispatcher.setSending(false);
                }
            }
            // Passes the policy batch size to the store along with the combined callback.
            traceStore.loadTraces(getPolicy().getBatchSize(), new SyncCallback(this));
        }
    }

    // 제외 키를 지운 이벤트를 저장하고, 등록된 이벤트 수신자에게 알린다
    static void storeEvent(EventUploader dispatcher, JSONObject event, SafeRunnable onStored) {
        // Removes excluded keys in place, so the caller's object is changed. The stored record's
        // label is replaced with the policy default.
        for (String key : dispatcher.getPolicy().getExcludedKeys()) {
            event.remove(key);
        }
        KeyedRecord record = new KeyedRecord(TraceStore.envelopeFromJson(event));
        record.setLabel(dispatcher.getPolicy().getDefaultLabel());
        dispatcher.traceStore.addTraceThen(record.getSource(), onStored);
        JSONObject json = record.getJson();
        ArrayList<StoredEventListener> snapshot;
        synchronized (dispatcher) {
            snapshot = new ArrayList<StoredEventListener>(dispatcher.eventListeners);
        }
        // Listeners are notified on the main thread with the record's JSON, using the snapshot
        // taken under the lock.
        MainThreadRunner.runOnMainThread(new EventNotifyTask(dispatcher, snapshot, json));
        MainThreadRunner.runOnMainThread(onStored);
    }

    /**
     * Static bridge that lets ScheduleFlushTask reach the private scheduleFlush. It is
     * non-immediate, so the delay applies unless a full batch is already stored.
     */
    static void rescheduleFlush(EventUploader dispatcher) {
        dispatcher.scheduleFlush(false);
    }

    /**
     * XORs each of length chars read from encodedChars at offset with i times mask and with key,
     * keeping the low 16 bits; for example, offset 101 and length 4 read slots 101 to 104.
     */
    private static String decode(int offset, int length, char key) {
        char[] chars = new char[length];
        for (int i = 0; i < length; i++) {
            chars[i] = (char) (int) (encodedChars[offset + i] ^ i * mask ^ key);
        }
        return new String(chars);
    }
}
