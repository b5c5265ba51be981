/*
 * Waits for the Adjust SDK to report an attribution, then hands it and the Adjust device id to an
 * AttributionCallback on the main thread. start() builds a retry runnable and posts a
 * DeferredAttributionTask to the main looper. Each attempt asks Adjust for its attribution; while
 * none exists and retryPending is set, it reposts retryTask through handler after 5000 ms. Once an
 * attribution arrives, an AttributionTask is queued and handler and retryTask are cleared, which
 * ends the polling. AttributionTask calls the static helpers to turn the attribution into a
 * name-to-value map and to fetch the id.
 */
package com.dralatec.traceback.internal;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.dralatec.traceback.LogUtils;
import com.dralatec.traceback.SafeRunnable;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public final class AdjustTracker implements AttributionProvider {
	@Override
	public final void start(Context context,final AttributionCallback callback) {
		// retryTask repeats the check that DeferredAttributionTask makes and reposts itself, so it
		// keeps polling every 5 seconds until an attribution appears or retryPending is false.
		this.retryTask = new SafeRunnable() {
			@Override
			public final void safeRun() {
				try {
					AdjustAttribution adjustAttribution = Adjust.getDefaultInstance().getAttribution();
					if (adjustAttribution != null) {
						if (adjustAttribution != null) {
							MainThreadRunner.runOnMainThread(new AttributionTask(AdjustTracker.this,callback,adjustAttribution));
						}
						// Dropping the handler and runnable references ends the chain, since
						// nothing reposts after a successful read.
						AdjustTracker.this.handler = null;
						AdjustTracker.this.retryTask = null;
					}
					else {
						// The repost is made only while retryPending is true, and that flag is
						// checked under the AdjustTracker class lock.
						synchronized (AdjustTracker.class) {
							if (AdjustTracker.this.retryPending) {
								AdjustTracker.this.handler.postDelayed(AdjustTracker.this.retryTask,5000L);
							}
						}
					}
				}
				catch (Throwable th) {

				}
			}
		};

		// The first attempt goes through a fresh main-looper Handler; later attempts reuse the
		// handler and retryTask fields, so retryTask must be assigned before this post.
		new Handler(Looper.getMainLooper()).post(new DeferredAttributionTask(this, callback));
		int next = toggle + 15;
		counter = next % 128;
	}

	static Map<String, String> readAttributionFields(Object attribution) {
		int next = counter + 61;
		toggle = next % 128;
		Map<String, String> fields;
		if (next % 2 != 0) {
			fields = collectStringFields(attribution);
			((AdjustTracker) null).baseHashCode();
		} else {
			fields = collectStringFields(attribution);
		}
		return fields;
	}

	static String readAdid() {
		int next = counter + 99;
		toggle = next % 128;
		String adid = getAdid();
		next = toggle + 19;
		counter = next % 128;
		if (next % 2 != 0) {
			return adid;
		}
		((AdjustTracker) null).baseHashCode();
		return adid;
	}

	/**
	 * Any Throwable from Adjust is logged through LogUtils and turned into a null return, so
	 * callers get either the id or null and never the exception.
	 */
	static String getAdid() {
		int next = toggle + 121;
		counter = next % 128;
		String adid;
		try {
			adid = Adjust.getAdid();
		}
		catch (Throwable th) {
			LogUtils.LogError(decodeString("\0\0").intern(),decodeString("\0\0").intern(),th);
			return null;
		}
		next = counter + 9;
		toggle = next % 128;
		return adid;
	}

	/**
	 * Reads only the fields declared directly on the attribution's class, not inherited ones, and
	 * copies each non-null value into a map keyed by field name.
	 */
	static Map<String, String> collectStringFields(Object attribution) {
		final Map<String, String> adjustStringsCollected = new HashMap<String, String>();
		Field[] fields = attribution.getClass().getDeclaredFields();
		int next = toggle + 121;
		counter = next % 128;
		for (Field field : fields) {
			try {
				// setAccessible is never called, so a field that cannot be read, or whose value is
				// not a String, throws here and is skipped by the empty catch.
				if (field.get(attribution) != null) {
					adjustStringsCollected.put(field.getName(), (String) field.get(attribution));
				}
			}
			catch (Exception e) {
			}
			next = toggle + 19;
			counter = next % 128;
		}
		next = counter + 109;
		toggle = next % 128;
		if (next % 2 != 0) {
			int fail = 18 / 0;
		}
		return adjustStringsCollected;
	}

	/**
	 * Starts true, so polling continues until an attribution is delivered.
	 */
	boolean retryPending = true;
	Handler handler = new Handler(Looper.getMainLooper());
	Runnable retryTask;

	static int toggle;
	static int counter = 1;

	/**
	 * Processes the input two chars at a time through CharScrambler.scramble with the four static
	 * keys; the first output char gives the result length and the text starts at index 1, so the
	 * input length must be even.
	 */
	private static String decodeString(String encoded) {
		int next = toggle + 3;
		counter = next % 128;
		if (next % 2 == 0) {
			int fail = 11 / 0;
		}
		char[] asset_2 = null;
		if (encoded != null) {
			next = counter + 17;
			toggle = next % 128;
			asset_2 = encoded.toCharArray();
			next = toggle + 113;
			counter = next % 128;
		}
		char[] asset_3 = new char[asset_2.length];
		char[] s4 = new char[2];

		for (int i5 = 0; i5 < asset_2.length; i5 += 2) {
			s4[0] = asset_2[i5];
			s4[1] = asset_2[i5 + 1];
			CharScrambler.scramble(s4, keyB, keyC, keyD, keyA);
			asset_3[i5] 	 = s4[0];
			asset_3[i5 + 1] = s4[1];
			next = counter + 59;
			toggle = next % 128;
		}
		return new String(asset_3, 1, asset_3[0]);
	}

	private int baseHashCode() {
		return super.hashCode();
	}

	private static char keyA = '\u4a6c';
	private static char keyB = '\u3e1e';
	private static char keyC = '\u57b5';
	private static char keyD = '\ua3d1';

}
