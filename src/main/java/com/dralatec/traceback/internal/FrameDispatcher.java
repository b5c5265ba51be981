/*
 * Keeps one process-wide dispatcher that posts a FrameTask on the main-thread handler while it has
 * listeners and the app is in the foreground. start() registers a lifecycle adapter with
 * ActivityTracker and schedules the first frame. Listener changes are posted to the main looper
 * and made under the instance lock. The scheduled flag stops duplicate posts; going to the
 * background clears it, and returning to the foreground calls scheduleFrame again.
 */
package com.dralatec.traceback.internal;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.Choreographer;

import com.dralatec.traceback.FrameListener;
import com.dralatec.traceback.SafeRunnable;

import java.util.HashSet;
import java.util.Set;

public final class FrameDispatcher {

	private static FrameDispatcher instance;

	Choreographer.FrameCallback frameCallback;
	Set<FrameListener> listeners = new HashSet();
	Handler handler = new Handler(Looper.getMainLooper());
	boolean scheduled;
	private ActivityLifecycleAdapter lifecycleListener;

	private FrameDispatcher() {
	}

	public static synchronized FrameDispatcher getInstance() {
		if (instance == null){
			instance = new FrameDispatcher();
		}
		return instance;
	}

	public final synchronized void start() {
		// The null check means only the first start() registers the adapter; later calls do
		// nothing.
		if (this.lifecycleListener == null) {
			this.lifecycleListener = new ActivityLifecycleAdapter()
			{
				@Override
				public final void onAppSentToBackground(Activity activity) {
					resetScheduled();
				}

				@Override
				public final void onAppReturnedToForeground(Activity activity) {
					scheduleFrame();
				}
			};

			ActivityTracker.getInstance().addListener(this.lifecycleListener);
			scheduleFrame();
		}
	}

	public final void addListener(final FrameListener listener) {
		this.handler.post(new SafeRunnable()
		{
			@Override
			public final void safeRun() {
				synchronized (FrameDispatcher.this) {
					listeners.add(listener);
					scheduleFrame();
				}
			}
		});
	}

	public final void removeListener(final FrameListener listener) {
		this.handler.post(new SafeRunnable()
		{
			@Override
			public final void safeRun() {
				synchronized (FrameDispatcher.this) {
					listeners.remove(listener);
				}
			}
		});
	}

	private synchronized void scheduleFrame() {
		// With no listeners nothing is posted, so the first addListener triggers the first frame.
		if (!this.scheduled && !this.listeners.isEmpty()) {
			this.scheduled = true;
			this.handler.post(new FrameTask(this));
		}
	}

	private synchronized void resetScheduled() {
		this.scheduled = false;
	}
}
