/*
 * Delivers one Adjust attribution to an AttributionCallback. safeRun calls onAttribution with a
 * label built by decodeString, the attribution's String fields as a map, and the Adjust id. The
 * map and the id both come from AdjustTracker's static helpers. Instances are created by
 * AdjustTracker's retry runnable and by DeferredAttributionTask, then run through
 * MainThreadRunner.
 */
package com.dralatec.traceback.internal;

import com.adjust.sdk.AdjustAttribution;
import com.dralatec.traceback.SafeRunnable;

final class AttributionTask extends SafeRunnable {
	@Override
	public final void safeRun() throws Exception {
		int next = slot + 47;
		cursor = next % 128;
		int delta;
		int lengthSeed;
		int mask;
		if (next % 2 == 0) {
			delta = 107;
			lengthSeed = 122;
			mask = 92;
		} else {
			delta = 84;
			lengthSeed = -63;
			mask = -59;
		}
		// The field map and the id are read when the task runs, not when it is built, so they
		// reflect the attribution object's state at delivery time.
		callback.onAttribution(decodeString(116931023, (short) delta, -888683693, lengthSeed, (byte) mask).intern(), AdjustTracker.readAttributionFields(attribution), AdjustTracker.readAdid());
		next = cursor + 13;
		slot = next % 128;
	}

	AttributionTask(AdjustTracker owner, AttributionCallback callback, AdjustAttribution attribution) {
		super();
		this.owner = owner;
		this.callback = callback;
		this.attribution = attribution;
	}

	private static int magicA = -116930926;

	private AdjustTracker owner;
	private static int cursor = 1;

	private AttributionCallback callback;

	private AdjustAttribution attribution;

	private static int magicB = 888683693;

	private static int offset = 65;

	private static byte[] keyBytes = {120, 0};
	private static int slot = 0;

	/**
	 * Builds a string one char at a time. The length is lengthSeed plus offset, and the first char
	 * is charBase plus magicA. Each later char adds (keyBytes[position] + delta) XOR mask to the
	 * previous char, while position walks backwards from base + length - 2 + magicB.
	 */
	private static String decodeString(int charBase, short delta, int base, int lengthSeed, byte mask) {
		StringBuilder builder = new StringBuilder();
		int length = lengthSeed + offset;
		boolean lengthFromTable;
		// A computed length of -1 means the real length is read from keyBytes instead, and the
		// start position moves one place further.
		if (length == -1) {
			int next = slot + 77;
			cursor = next % 128;
			lengthFromTable = true;
		} else {
			lengthFromTable = false;
		}
		if (lengthFromTable) {
			int next = cursor + 103;
			slot = next % 128;
			if (next % 2 != 0) {
				byte[] bytes = keyBytes;
				((AttributionTask) null).baseHashCode();
				if (bytes == null) {
					length = (short) (((short[]) null)[magicB + base] + offset);
				} else {
					length = (byte) (keyBytes[magicB + base] + offset);
				}
			} else if (keyBytes == null) {
				length = (short) (((short[]) null)[magicB + base] + offset);
			} else {
				length = (byte) (keyBytes[magicB + base] + offset);
			}
		}
		// A zero or negative length leaves the builder empty, so an empty string is returned.
		if (length > 0) {
			int position = base + length - 2 + magicB + (lengthFromTable ? 1 : 0);
			char current = (char) (charBase + magicA);
			builder.append(current);
			for (int i = 1; i < length; i++) {
				if (keyBytes != null) {
					current += (byte) (keyBytes[position] + delta) ^ mask;
					position--;
				} else {
					current += (short) (((short[]) null)[position] + delta) ^ mask;
					position--;
				}
				builder.append(current);
			}
		}
		return builder.toString();
	}

	private int baseHashCode() {
		return super.hashCode();
	}
}
