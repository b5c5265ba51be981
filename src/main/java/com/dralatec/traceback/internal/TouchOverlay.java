/*
 * An invisible RelativeLayout placed over a view group that sees touch events before its children.
 * For each event it records the raw screen position, rounded to whole pixels, with wall-clock and
 * elapsed-realtime stamps as a TouchPoint. It stores that point as TouchTracker's last touch and
 * passes it to dispatchTouch. It returns the superclass decision, so recording never changes which
 * view receives the touch.
 */
package com.dralatec.traceback.internal;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

final class TouchOverlay extends RelativeLayout {

	private TouchTracker owner;

	TouchOverlay(TouchTracker owner, Context context)
	{
		super(context);
		this.owner = owner;
	}

	@Override
	public final boolean onInterceptTouchEvent(MotionEvent event) {
		// A failure while recording is logged and ignored, so touch delivery continues.
		try
		{
			// Raw coordinates are relative to the screen, not the overlay; Math.round sends 12.5
			// to 13.
			TouchPoint touch = new TouchPoint(Math.round(event.getRawX()),
			        Math.round(event.getRawY()), UrlUtils.getCurrentTimeMillis(), UrlUtils.getElapsedRealtime());
			this.owner.setLastTouch(touch);
			this.owner.dispatchTouch(touch);
		} catch (Throwable t)
		{
			LogDispatcher.logThrowable(decode("\0\0\0\0", -1096849340, "\0\0\0\0", "", '\0').intern(),
			        decode("\0\0\0\0", 0, "\0\0\0\0", "", '\ued09').intern(), t, false);
		}
		boolean intercepted = super.onInterceptTouchEvent(event);
        counterB = (counter + 31) % 128;
		if (counterB % 2 == 0) {
			int quotient = 7 / 0;
		}
		return intercepted;
	}

	private static long seed = 4298964877508116548L;
	private static int counter = 0;
	private static int counterB = 1;

	/**
	 * Builds each output char by XORing a char of data with a key char that ArrayMixer derives
	 * from the two cloned arrays and with the low 16 bits of seed.
	 */
	private static String decode(String args, int gamma, String ivText, String data, char mask) {

		char[] scrambled = null;
		if (data != null) {
			counterB = (counter + 99) % 128;
			if (counterB % 2 != 0) {
				scrambled = data.toCharArray();
			} else {
				scrambled = data.toCharArray();
				((TouchOverlay) null).hashCode();
			}
		}

		char[] result1 = null;
		if (ivText != null) {
			counter = (counterB + 111) % 128;
			if (counter % 2 != 0) {
				result1 = ivText.toCharArray();
				int quotient = 80 / 0;
			} else {
				result1 = ivText.toCharArray();
			}
		}

		char[] result0 = null;
		if (args != null) {
			counterB = (counter + 63) % 128;
			int parity = counterB % 2;
			result0 = args.toCharArray();
		}
		result0 = result0.clone();
		result1 = result1.clone();

		result0[0] = (char) (mask ^ result0[0]);

		result1[2] += (char) gamma;
		char[] decoded = new char[scrambled.length];

		int i = 0;
		counter = (counterB + 91) % 128;
		int rem = counter % 2;

		while (i < scrambled.length) {

			ArrayMixer.mix(result0, result1, i);
			decoded[i] = (char) (scrambled[i] ^ result0[(i + 3) % 4] ^ seed);

			i++;
		}

		return new String(decoded);
	}
}
