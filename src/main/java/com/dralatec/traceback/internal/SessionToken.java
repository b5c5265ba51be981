/*
 * Holds a session id string. Each new token starts with an id built from a decoded prefix and a
 * random UUID, with a decoded substring removed from the UUID text. setId replaces the id and
 * returns the same instance, so calls can be chained.
 */
package com.dralatec.traceback.internal;

import java.util.UUID;

/**
 * Holds the id of a session token
 */
public final class SessionToken {

	/**
	 * @return The session token id
	 */
	public final String getId() {
		int next = sequence + 113;
		index = next % 128;
		String result;
		if (next % 2 != 0) {
			result = this.id;
			((SessionToken) null).baseHashCode();
		} else {
			result = this.id;
		}
		return result;
	}

	public final SessionToken setId(String sessionId) {
		int next = index + 47;
		sequence = next % 128;
		if (next % 2 != 0) {
			this.id = sessionId;
		} else {
			this.id = sessionId;
			int fail = 36 / 0;
		}
		next = index + 91;
		sequence = next % 128;
		return this;
	}

	/**
	 * A fresh UUID is made for each instance, so tokens created without setId get different ids.
	 */
	private String id = decodeString("\0\0\0\0", '\uf66a', "", "\0\0\0\0", -926214827).intern() + UUID.randomUUID().toString()
			.replace(decodeString("\0\0\0\0", '\u112f', "", "\0\0\0\0", 762641062).intern(), "");
	private static int sequence = 1;
	private static int index;
	private static long key = 8223664257990534798L;

	/**
	 * Works on clones of the seed and state arrays, so the arguments stay unchanged. Before the
	 * loop, the first seed char is XORed with mask and the third state char is raised by shift.
	 */
	private static String decodeString(String state, char mask, String data, String seed, int shift) {
		int next = sequence + 123;
		index = next % 128;
		char[] seedChars = seed != null ? seed.toCharArray() : null;
		char[] dataChars = data != null ? data.toCharArray() : null;
		char[] stateChars = null;
		if (state != null) {
			next = sequence + 99;
			index = next % 128;
			if (next % 2 != 0) {
				stateChars = state.toCharArray();
				((SessionToken) null).baseHashCode();
			} else {
				stateChars = state.toCharArray();
			}
		}
		// Seed and state must be non-null, because the clones are taken without a check.
		char[] mixedSeed = seedChars.clone();
		char[] mixedState = stateChars.clone();
		mixedSeed[0] = (char) (mask ^ mixedSeed[0]);
		mixedState[2] += (char) shift;
		// The output has exactly one char for each data char.
		int length = dataChars.length;
		char[] result = new char[length];
		int position = 0;
		while (position < length) {
			next = sequence + 61;
			index = next % 128;
			if (next % 2 != 0) {
				ArrayMixer.mix(mixedSeed, mixedState, position);
				result[position] = (char) ((dataChars[position] | mixedSeed[position - 5 + 5]) + key);
				position += 80;
				continue;
			}
			// ArrayMixer.mix runs before each char, so every position uses a freshly mixed seed.
			// The output char is the data char XOR seed[(position + 3) % 4] XOR the key, for
			// example seed index 3 for position 0 and index 0 for position 1.
			ArrayMixer.mix(mixedSeed, mixedState, position);
			result[position] = (char) (dataChars[position] ^ mixedSeed[(position + 3) % 4] ^ key);
			position++;
		}
		return new String(result);
	}

	private int baseHashCode() {
		return super.hashCode();
	}

}
