/*
 * Reads and replaces listener fields on Android views and media objects through reflection, and
 * offers a general field search driven by a FieldDefinition. A search gathers the fields of a
 * class, and optionally of its superclasses up to a depth. It runs each field through a
 * FieldFilter, makes the matches accessible and collects them. Reflective handles for the
 * listener-info, click, touch and scroll fields are resolved once and cached in instance fields
 * under a lock on Traceback.class, which also guards the shared scratch objects. The listener
 * getters return null on any failure, while the wrap methods log failures through LogDispatcher.
 */
package com.dralatec.traceback.internal;

import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.Build;
import android.view.View;
import android.widget.AbsListView;
import android.widget.VideoView;

import com.dralatec.traceback.FieldDefinition;
import com.dralatec.traceback.FieldDefinitionBuilder;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public final class ListenerReflector {

	/**
	 * Reused by every isVisibleOnScreen call so no rectangle is allocated per call; it is not
	 * guarded by the lock.
	 */
	private Rect hitRect = new Rect();

	/**
	 * Resolved on the first successful getter call and reused for all later views, so the class it
	 * was looked up on stays fixed.
	 */
	private Field touchListenerField;
	private Field clickListenerField;
	private Field scrollListenerField;

	/**
	 * Scratch list shared by findField and findFieldByTypeName and cleared at the start of each
	 * search, so its contents are only meaningful while the lock is held.
	 */
	private List<Field> matchedFields;

	private Field listenerInfoField;
	/**
	 * Reconfigured on every findFieldOfType call, so it must not be kept by a caller across calls.
	 */
	private FieldSearchConfig definitionCache;
	/**
	 * Reused for every collectFields call; setDefinition resets its skip count each time.
	 */
	private FieldFilter fieldFilter;

	// Counters stepped on every call to pick between the equivalent branches below.
	private static int sequence = 1;
	private static int sequenceNext;

	private static long decodeKey = 7054349257448733912L;

	public static Field[] concatFields(Field[] fields, Field[] moreFields) {
		int i = sequence + 67;
		sequenceNext = i % 128;
		int length;
		int moreLength;
		Field[] combined;
		int start;
		if (i % 2 != 0) {
			length = fields.length;
			moreLength = moreFields.length;
			combined = new Field[length << moreLength];
			start = 1;
		} else {
			length = fields.length;
			moreLength = moreFields.length;
			// Sized to hold both inputs: 3 and 2 fields give 5 slots, filled 0–2 from fields and
			// 3–4 from moreFields.
			combined = new Field[length + moreLength];
			start = 0;
		}
		System.arraycopy(fields, start, combined, start, length);
		System.arraycopy(moreFields, start, combined, length, moreLength);
		int i2 = sequenceNext + 15;
		sequence = i2 % 128;
		return combined;
	}

	/**
	 * getFields includes inherited public fields, so a public field can appear more than once in
	 * the result. With recurse set, each superclass's declared and public fields are appended
	 * until limit levels have been added. Limit 0 keeps only the class's own fields, limit 1 adds
	 * the direct superclass, and a negative limit never equals depth, so the walk runs up to
	 * Object.
	 */
	public static Field[] getDeclaredFieldsUpTo(Class<?> clazz, boolean recurse, int limit) {
		int i = sequence + 119;
		sequenceNext = i % 128;
		Field[] fields = concatFields(clazz.getDeclaredFields(), clazz.getFields());
		if (!recurse) {
			return fields;
		}
		Class<?> superclass = clazz.getSuperclass();
		int depth = 0;
		while (superclass != null) {
			int i2 = sequenceNext + 115;
			sequence = i2 % 128;
			if (i2 % 2 == 0) {
				int failure = 28 / 0;
				if (depth == limit) {
					return fields;
				}
			} else if (depth == limit) {
				return fields;
			}
			fields = concatFields(concatFields(fields, superclass.getDeclaredFields()), superclass.getFields());
			superclass = superclass.getSuperclass();
			depth++;
			int i3 = sequence + 85;
			sequenceNext = i3 % 128;
		}
		return fields;
	}

	/**
	 * The superclass walk is used only when the definition asks for it; a null definition or one
	 * without that flag yields just cls's own declared fields, without inherited public ones.
	 */
	private static Field[] getFieldsFor(Class<?> cls, FieldDefinition definition) {
		if (definition != null) {
			int i = sequence + 119;
			sequenceNext = i % 128;
			if (definition.shouldSearchInSuperclass()) {
				int i2 = sequenceNext + 23;
				sequence = i2 % 128;
				Field[] declaredFields;
				if (i2 % 2 != 0) {
					declaredFields = getDeclaredFieldsUpTo(cls, definition.shouldSearchInSuperclass(), definition.getSuperLevelLimit());
				} else {
					declaredFields = getDeclaredFieldsUpTo(cls, definition.shouldSearchInSuperclass(), definition.getSuperLevelLimit());
					((ListenerReflector) null).superHashCode();
				}
				int i3 = sequenceNext + 121;
				sequence = i3 % 128;
				if (i3 % 2 == 0) {
					((ListenerReflector) null).superHashCode();
				}
				return declaredFields;
			}
		}
		Field[] declaredFields = cls.getDeclaredFields();
		int i = sequenceNext + 75;
		sequence = i % 128;
		return declaredFields;
	}

	/**
	 * Returns the first match in the order getFieldsFor lists fields, or null. The lock spans the
	 * whole search because matchedFields and fieldFilter are shared; collectFields takes the same
	 * monitor again, which Java monitors allow because they are reentrant.
	 */
	public final Field findField(Class<?> cls, FieldDefinition definition) {
		Field field;
		synchronized (Traceback.class) {
			if (matchedFields == null) {
				matchedFields = new ArrayList<>();
			}
			matchedFields.clear();
			collectFields(cls, definition, matchedFields);
			if (matchedFields.isEmpty()) {
				return null;
			}
			field = matchedFields.get(0);
		}
		return field;
	}

	/**
	 * Matches on a case-insensitive prefix of the field type's fully qualified name, so
	 * "java.lang" matches both String and Integer fields. The anonymous filter never gets a
	 * definition, so only cls's own declared fields are examined and no skip or modifier rules
	 * apply.
	 */
	public final Field findFieldByTypeName(Class<?> cls, final String name) {
		FieldFilter filter = new FieldFilter() {
			@Override
			public final boolean matches(Field field) {
				return field.getType().getName().toLowerCase().startsWith(name.toLowerCase());
			}
		};
		Field field;
		synchronized (Traceback.class) {
			if (matchedFields == null) {
				matchedFields = new ArrayList<>();
			}
			matchedFields.clear();
			collectMatchingFields(cls, filter, matchedFields);
			if (matchedFields.isEmpty()) {
				return null;
			}
			field = matchedFields.get(0);
		}
		return field;
	}

	/**
	 * Packs the parameters into the shared definitionCache and delegates to findField; skipFields
	 * 1 returns the second matching field instead of the first.
	 */
	public final <T> Field findFieldOfType(Class<?> cls, Class<T> type, int skipFields, boolean searchForExactType, int modifiersToInclude, int modifiersToExclude, boolean searchInSuperclass, int superLevelLimit) {
		Field field;
		synchronized (Traceback.class) {
			if (definitionCache == null) {
				definitionCache = new FieldSearchConfig();
			}
			definitionCache.configure(type, skipFields, searchForExactType, modifiersToInclude, modifiersToExclude, searchInSuperclass, superLevelLimit);
			field = findField(cls, definitionCache);
		}
		return field;
	}

	/**
	 * Returns every match in a new list; the search still goes through the shared fieldFilter
	 * under the lock.
	 */
	public final List<Field> findFields(Class<?> cls, FieldDefinition definition) {
		ArrayList<Field> fields = new ArrayList<>();
		collectFields(cls, definition, fields);
		int i = sequence + 29;
		sequenceNext = i % 128;
		if (i % 2 != 0) {
			int failure = 75 / 0;
		}
		return fields;
	}

	/**
	 * Examines only fields declared directly on cls whose type is exactly String. A null value, a
	 * read failure or a regex that cannot be compiled skips that field. matches() needs the whole
	 * value to match, so "ab" fails the regex "a".
	 */
	private static String findMatchingStringValue(Object target, Class<?> cls, String regex) {
		Field[] declaredFields = cls.getDeclaredFields();
		int i = sequenceNext + 117;
		sequence = i % 128;
		for (int index = 0; index < declaredFields.length; index++) {
			if (declaredFields[index].getType().equals(String.class)) {
				int i3 = sequence + 13;
				sequenceNext = i3 % 128;
				String value;
				if (i3 % 2 == 0) {
					declaredFields[index].setAccessible(true);
					try {
						value = (String) declaredFields[index].get(target);
						if (value == null) {
							continue;
						}
					} catch (Exception e) {
						continue;
					}
				} else {
					declaredFields[index].setAccessible(true);
					try {
						value = (String) declaredFields[index].get(target);
						if (value == null) {
							continue;
						}
					} catch (Exception e) {
						continue;
					}
				}
				try {
					if (!Pattern.compile(regex).matcher(value).matches()) {
						continue;
					}
				} catch (Exception e) {
					continue;
				}
				int i4 = sequenceNext + 123;
				sequence = i4 % 128;
				return value;
			}
		}
		return null;
	}

	/**
	 * Passes a null target, so only static fields can be read; reading an instance field throws,
	 * and that field is skipped.
	 */
	public static String findStringFieldValue(Class<?> cls, String regex) {
		int i = sequence + 105;
		sequenceNext = i % 128;
		String value;
		if (i % 2 != 0) {
			value = findMatchingStringValue(null, cls, regex);
			((ListenerReflector) null).superHashCode();
		} else {
			value = findMatchingStringValue(null, cls, regex);
		}
		return value;
	}

	/**
	 * Uses target's runtime class, so String fields declared only in its superclasses are not
	 * examined; target must be non-null.
	 */
	public static String findStringValue(Object target, String regex) {
		int i = sequence + 89;
		sequenceNext = i % 128;
		String value = findMatchingStringValue(target, target.getClass(), regex);
		int i2 = sequenceNext + 71;
		sequence = i2 % 128;
		if (i2 % 2 != 0) {
			return value;
		}
		int failure = 16 / 0;
		return value;
	}

	/**
	 * fieldDefinition must be non-null, because setDefinition reads its skip count straight away.
	 */
	private void collectFields(Class<?> cls, FieldDefinition fieldDefinition, List<Field> results) {
		synchronized (Traceback.class) {
			if (fieldFilter == null) {
				fieldFilter = new FieldFilter();
			}
			fieldFilter.setDefinition(fieldDefinition);
			collectMatchingFields(cls, fieldFilter, results);
		}
	}

	/**
	 * Keeps the order produced by getFieldsFor. Each match is made accessible before it is added,
	 * so callers can read private fields. The filter's skip count advances as fields are visited.
	 */
	private static void collectMatchingFields(Class<?> cls, FieldFilter fieldFilter, List<Field> results) {
		Field[] fields = getFieldsFor(cls, fieldFilter.getDefinition());
		int length = fields.length;
		int i = 0;
		while (i < length) {
			int i1 = sequence + 97;
			sequenceNext = i1 % 128;
			matched: {
				Field field;
				if (i1 % 2 == 0) {
					field = fields[i];
					if (!fieldFilter.matches(field)) {
						break matched;
					}
				} else {
					field = fields[i];
					boolean matches = fieldFilter.matches(field);
					((ListenerReflector) null).superHashCode();
					if (!matches) {
						break matched;
					}
				}
				int i2 = sequenceNext + 69;
				sequence = i2 % 128;
				field.setAccessible(true);
				results.add(field);
			}
			i++;
			int i3 = sequence + 107;
			sequenceNext = i3 % 128;
		}
	}

	/**
	 * Returns a FieldSearchConfig.Builder seen through the FieldDefinitionBuilder type.
	 */
	public static FieldDefinitionBuilder newDefinitionBuilder() {
		FieldSearchConfig.Builder fieldSearchBuilder = new FieldSearchConfig.Builder();
		int i = sequenceNext + 107;
		sequence = i % 128;
		if (i % 2 == 0) {
			((ListenerReflector) null).superHashCode();
		}
		return fieldSearchBuilder;
	}

	/**
	 * The result is getGlobalVisibleRect's answer, true when some part of the view is not clipped
	 * on screen; the rectangle it computes is left in the shared hitRect.
	 */
	public final boolean isVisibleOnScreen(View view) {
		int i = sequence + 15;
		sequenceNext = i % 128;
		view.getHitRect(hitRect);
		boolean visible = view.getGlobalVisibleRect(hitRect);
		int i2 = sequence + 3;
		sequenceNext = i2 % 128;
		return visible;
	}

	/**
	 * Reads from the listener-info object when one exists, otherwise from the View itself. The
	 * field handle is looked up on the class seen first and cached. A missing field, a failed read
	 * or a failed cast all give null.
	 */
	public final View.OnClickListener getClickListener(View view) {
		try {
			Object listenerInfo = getViewListenerInfo(view);
			Class<?> cls;
			if (listenerInfo != null) {
				cls = listenerInfo.getClass();
			} else {
				listenerInfo = view;
				cls = View.class;
			}
			synchronized (Traceback.class) {
				if (this.clickListenerField == null) {
					this.clickListenerField = cls.getDeclaredField(decodeString("\0\0\0\0", 0, "\0\0\0\0", "", '\ub3e2').intern());
					this.clickListenerField.setAccessible(true);
				}
			}
			return (View.OnClickListener) this.clickListenerField.get(listenerInfo);
		} catch (Exception e) {
			return null;
		}
	}

	public final View.OnTouchListener getTouchListener(View view) {
		Object listenerOwner = view;
		try {
			Class<?> cls = View.class;
			Object viewListenerInfo = getViewListenerInfo(view);
			if (viewListenerInfo != null) {
				cls = viewListenerInfo.getClass();
				listenerOwner = viewListenerInfo;
			}
			synchronized (Traceback.class) {
				if (this.touchListenerField == null) {
					this.touchListenerField = cls.getDeclaredField(decodeString("\0\0\0\0", 0, "\0\0\0\0", "", '\u072d').intern());
					this.touchListenerField.setAccessible(true);
				}
			}
			return (View.OnTouchListener) this.touchListenerField.get(listenerOwner);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Only runs on SDK levels above ICE_CREAM_SANDWICH; on older levels, or when the lookup fails,
	 * it returns null, and callers then read listeners directly from View.
	 */
	private Object getViewListenerInfo(View view) {
		try {
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				synchronized (Traceback.class) {
					if (this.listenerInfoField == null) {
						this.listenerInfoField = View.class.getDeclaredField(decodeString("\0\0\0\0", -421134839, "\0\0\0\0", "", '\u9e14').intern());
						this.listenerInfoField.setAccessible(true);
					}
				}
				return this.listenerInfoField.get(view);
			}
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * Finds an OnCompletionListener field on cls, reads it from target and swaps it for a
	 * CompletionListenerWrapper holding the existing listener and the supplied one. Nothing
	 * happens when no field is found, and exceptions are logged rather than thrown.
	 */
	public final void wrapCompletionListener(Class<?> cls, Object target, MediaPlayer.OnCompletionListener listener) {
		int i = sequence + 79;
		sequenceNext = i % 128;
		int i1 = i % 2;
		search: {
			try {
				Field field;
				if (i1 != 0) {
					field = findFieldOfType(cls, MediaPlayer.OnCompletionListener.class, 1, true, 0, 103, false, 1);
					if (field == null) {
						break search;
					}
				} else {
					field = findFieldOfType(cls, MediaPlayer.OnCompletionListener.class, 0, true, 0, Modifier.FINAL, false, 0);
					if (field == null) {
						break search;
					}
				}
				MediaPlayer.OnCompletionListener existing = (MediaPlayer.OnCompletionListener) field.get(target);
				// Skipping null and already-wrapped listeners keeps repeated calls from stacking
				// wrapper inside wrapper.
				if (existing != null && !(existing instanceof CompletionListenerWrapper)) {
					field.set(target, new CompletionListenerWrapper(existing, listener));
				}
			} catch (Exception e) {
				LogDispatcher.logThrowable(decodeString("\0\0\0\0", 0, "\0\0\0\0", "", '\u5fb5').intern(), decodeString("\0\0\0\0", -2061480868, "\0\0\0\0", "", '\u5c56').intern(), e, false);
				return;
			}
		}
		int i2 = sequenceNext + 69;
		sequence = i2 % 128;
		if (i2 % 2 == 0) {
			int length = ((Object[]) null).length;
			return;
		}
	}

	/**
	 * Looks up an OnPreparedListener field declared on VideoView and reads it from view. A view
	 * that is not a VideoView makes the read throw, which is then logged. A null current listener
	 * leaves the field untouched.
	 */
	public final void wrapPreparedListener(View view, MediaPlayer.OnPreparedListener listener) {
		wrap: {
			Field field;
			MediaPlayer.OnPreparedListener existing;
			Exception error;
			try {
				field = findField(VideoView.class, new FieldSearchConfig.Builder().setTypeToFind(MediaPlayer.OnPreparedListener.class).build());
				if (field == null) {
					break wrap;
				}
				existing = (MediaPlayer.OnPreparedListener) field.get(view);
				if (existing == null) {
					break wrap;
				}
			} catch (Exception e) {
				LogDispatcher.logThrowable(decodeString("\0\0\0\0", 0, "\0\0\0\0", "", '\u5fb5').intern(), decodeString("\0\0\0\0", 701247538, "\0\0\0\0", "", '\u2da2').intern(), e, false);
				return;
			}
			int i = sequence + 27;
			sequenceNext = i % 128;
			try {
				// A listener that is already a DualPreparedListener is left as is, so wrapping
				// happens at most once.
				if (!(existing instanceof DualPreparedListener)) {
					field.set(view, new DualPreparedListener(existing, listener));
				}
				break wrap;
			} catch (Exception e) {
				error = e;
			}
			LogDispatcher.logThrowable(decodeString("\0\0\0\0", 0, "\0\0\0\0", "", '\u5fb5').intern(), decodeString("\0\0\0\0", 701247538, "\0\0\0\0", "", '\u2da2').intern(), error, false);
			return;
		}
		int i = sequenceNext + 61;
		sequence = i % 128;
	}

	/**
	 * Returns null when the scroll-listener field cannot be resolved or read from absListView.
	 */
	public final AbsListView.OnScrollListener getScrollListener(AbsListView absListView) {
		int i = sequence + 79;
		sequenceNext = i % 128;
		Field scrollListenerField;
		try {
			scrollListenerField = getScrollListenerField();
			if (scrollListenerField == null) {
				return null;
			}
		} catch (Exception e) {
			return null;
		}
		int i2 = sequenceNext + 43;
		sequence = i2 % 128;
		AbsListView.OnScrollListener listener;
		try {
			listener = (AbsListView.OnScrollListener) scrollListenerField.get(absListView);
		} catch (Exception e) {
			return null;
		}
		int i3 = sequence + 49;
		sequenceNext = i3 % 128;
		return listener;
	}

	/**
	 * A failed lookup leaves the cached field null, so the lookup is tried again on the next call.
	 */
	public final Field getScrollListenerField() {
		try {
			synchronized (Traceback.class) {
				if (this.scrollListenerField == null) {
					this.scrollListenerField = AbsListView.class.getDeclaredField(decodeString("\0\0\0\0", 2054631923, "\0\0\0\0", "", '\u1dd6').intern());
					this.scrollListenerField.setAccessible(true);
				}
			}
			return this.scrollListenerField;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Produces one character per character of extra. For each position, ArrayMixer.mix advances a
	 * four-char state taken from str together with a key taken from mac, and the output char is
	 * extra's char XORed with a state char and decodeKey. salt is XORed into the first state char
	 * and i is added to the third key char before the loop. str and mac must be non-null, since
	 * both are cloned.
	 */
	private static String decodeString(String str, int i, String mac, String extra, char salt) {
		char[] data = null;
		int i1 = sequenceNext + 31;
		sequence = i1 % 128;
		if (i1 % 2 != 0) {
			if (extra != null) {
				data = extra.toCharArray();
			}
		} else {
			int failure = ((Object[]) null).length;
			if (extra != null) {
				data = extra.toCharArray();
			}
		}
		char[] key = mac != null ? mac.toCharArray() : null;
		char[] state = null;
		if (str != null) {
			state = str.toCharArray();
			int i2 = sequence + 75;
			sequenceNext = i2 % 128;
		}
		char[] cArr = state.clone();
		char[] keyArr = key.clone();
		cArr[0] = (char) (salt ^ cArr[0]);
		keyArr[2] += (char) i;
		int length = data.length;
		char[] result = new char[length];
		for (int i3 = 0; i3 < length; i3++) {
			ArrayMixer.mix(cArr, keyArr, i3);
			result[i3] = (char) (int) (data[i3] ^ cArr[(i3 + 3) % 4] ^ decodeKey);
		}
		return new String(result);
	}

	/**
	 * Returns Object's identity-based hash for this instance.
	 */
	private int superHashCode() {
		return super.hashCode();
	}

	/**
	 * Stateful: each type match lowers skipCount, so one instance must be reset through
	 * setDefinition before every search.
	 */
	class FieldFilter {
		private FieldDefinition definition;
		private int skipCount;

		private FieldFilter() {
		}

		public final void setDefinition(FieldDefinition definition) {
			this.definition = definition;
			skipCount = this.definition.getSkipFields();
		}

		public final FieldDefinition getDefinition() {
			return definition;
		}

		/**
		 * A field passes only when it has all include modifiers, none of the exclude modifiers, a
		 * type not in the ignore set and a matching type. The first skipFields such fields still
		 * return false. For example, exclude Modifier.FINAL (16) rejects a final field because 16
		 * & 16 is not 0. A null definition matches nothing.
		 */
		public boolean matches(Field field) {
			if (definition != null) {
				if ((field.getModifiers() & definition.getModifiersToInclude()) != definition.getModifiersToInclude()
						|| (field.getModifiers() & definition.getModifiersToExclude()) != 0) {
					return false;
				}
				if (definition.getTypesToIgnore().contains(field.getType())) {
					return false;
				}
				// Non-exact mode accepts subtypes: searching for Object accepts any
				// reference-typed field, but not an int field, since
				// Object.class.isAssignableFrom(int.class) is false.
				if (definition.shouldSearchForExactType() ? field.getType().equals(definition.getTypeToFind())
						: definition.getTypeToFind().isAssignableFrom(field.getType())) {
					// Skips the first matching fields before reporting a match.
					if (skipCount == 0) {
						return true;
					}
					skipCount--;
				}
			}
			return false;
		}
	}

}
