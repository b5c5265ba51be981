/*
 * When a watched view group lays out again, asks TouchTracker to attach its overlay to that group,
 * passing this listener along. Any throwable from that call is logged through LogDispatcher and
 * swallowed. The log tag and message come from the private decode, which rebuilds text from a
 * static char table using a window, rotation, reversal and offset taken from a four-entry
 * parameter array.
 */
package com.dralatec.traceback.internal;

import android.view.View;
import android.view.ViewGroup;

final class LayoutListener implements android.view.View.OnLayoutChangeListener {
	private TouchTracker owner;
	private ViewGroup group;

	LayoutListener(TouchTracker owner, ViewGroup group)
	{
		this.owner = owner;
		this.group = group;
	}

	@Override
	public final void onLayoutChange(View view, 
			int left, int top, int right, int bottom, int oldLeft,
			int oldTop, int oldRight, int oldBottom)
	{
		// Both branches call attachOverlay with the same arguments.
		tableCounter = (tableIndex + 41) % 128;
		int branch = (tableCounter % 2 == 0 ? 0 : 1);
		try
		{
			if(branch != 0)
			{
				owner.attachOverlay(group, this);
			}
			else
			{
				owner.attachOverlay(group, this);
				@SuppressWarnings("unused")
				int quotient = 21 / 0;
			}
		} catch(Throwable t)
		{
			// The early return skips the counter update below.
			LogDispatcher.logThrowable(decode(false, "", new int[4]).intern(),
					decode(true, "", new int[4]).intern(), t, false);
			return;
		}
		tableIndex = (tableCounter + 17) % 128;
		byte parity = (byte) (tableIndex % 2);
	}

	private static int tableCounter = 1;
	private static int tableIndex = 0;
    private static char[] table = new char[]{};
	private static String decode(boolean enabled, String flags, int[] params) {           
		try
		{
			byte[] flagBytes = null;
			if (flags != null)
			{
				tableCounter = (tableIndex + 63) % 128;
				int parity = tableCounter % 2;
				flagBytes = new byte[flags.length()];
			}
			// params needs at least four entries, and start plus length must fit inside table;
			// otherwise arraycopy throws, and the error is rethrown unchecked through sneakyThrow.
			int start = params[0];
			int length = params[1];
			int off = params[2];
			int rightShiftAmount = params[3];

			char[] ca = new char[length];
			System.arraycopy(table, start, ca, 0, length);
            
			char lx = 0;
            char[] chars;
			if ((flagBytes != null ? 0 : 1) != 1)
			{
				char[] decoded = new char[length];
                int idx = 0;
				while ((idx < length ? 0 : 1) != 1)
				{
                    // flagBytes is freshly allocated and zero-filled, so flag is always 0 and each
                    // char becomes twice its code minus the previous result; for example {3, 5}
                    // becomes {6, 4}.
                    int flag = flagBytes[idx];
					if (flag == 1)
					{
						tableIndex = (tableCounter + 113) % 128;
						if (tableIndex % 2 != 0)
							decoded[idx] = (char) ((ca[idx] >> 0) * 0 * lx);
						else 
							decoded[idx] = (char) ((ca[idx] << 1) + 1 - lx);
					}
					else
					{                                                                                                
						decoded[idx] = (char) ((ca[idx] << 1) - lx);
						tableIndex = (tableCounter + 29) % 128;
						if (tableIndex % 2 != 0) {}
					}
					lx = decoded[idx];
                    idx ++ ;
				}
				chars = decoded;
			}
			else
				chars = ca;

			if (rightShiftAmount > 0)
			{
				char[] dc = new char[length];
				// This rotates left by the amount; for example "abcde" with an amount of 2 becomes
				// "cdeab".
				int split = length - rightShiftAmount;
				System.arraycopy(chars, 0, dc, 0, length);

				System.arraycopy(dc, 0, chars, split, rightShiftAmount);
				System.arraycopy(dc, rightShiftAmount, chars, 0, split);
			}
			if(enabled) 
			{           
				tableIndex = (tableCounter + 101) % 128;
				byte parity = (byte)(tableIndex % 2);
				char[] reversed = new char[length];
				
                int idx = 0;
				while ((idx < length ? 1 : 0) != 0) {
					reversed[idx] = chars[length - idx - 1];
					idx++;
				}
	
				chars = reversed;
			}
			
			if (off > 0) 
			{
				tableIndex = (tableCounter + 97) % 128;
				byte parity = (byte)(tableIndex % 2);

				int idx = 0;
				while ((idx < length ? '7' : ']' ) == '7') {
				    chars[idx] -= params[2];
					idx ++ ;
				}
			}
			return new String(chars);
		} catch ( Throwable t) { throw sneakyThrow(t);
		}
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
		throw (T)t;
	}
}
