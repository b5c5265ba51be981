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
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public final class ListenerReflector {

	private Rect hitRect = new Rect();

	private Field touchListenerField;
	private Field clickListenerField;
	private Field scrollListenerField;

	private List<Field> matchedFields;

	private Field listenerInfoField;
	private FieldSearchConfig definitionCache;
	private FieldFilter fieldFilter;

	// Counters stepped on every call to pick between the equivalent branches below.
	private static int sequence = 1;
	private static int sequenceNext;

	private static long decodeKey = 7054349257448733912L;

	public static Field[] concatFields(Field[] fields, Field[] fields2) {
		int i = sequence + 67;
		sequenceNext = i % 128;
		int length;
		int length2;
		Field[] fieldArr;
		int start;
		if (i % 2 != 0) {
			length = fields.length;
			length2 = fields2.length;
			fieldArr = new Field[length << length2];
			start = 1;
		} else {
			length = fields.length;
			length2 = fields2.length;
			fieldArr = new Field[length + length2];
			start = 0;
		}
		System.arraycopy(fields, start, fieldArr, start, length);
		System.arraycopy(fields2, start, fieldArr, length, length2);
		int i2 = sequenceNext + 15;
		sequence = i2 % 128;
		return fieldArr;
	}

	public static Field[] getDeclaredFieldsUpTo(Class<?> clazz, boolean recurse, int limit) {
		int i = sequence + 119;
		sequenceNext = i % 128;
		Field[] concatFields = concatFields(clazz.getDeclaredFields(), clazz.getFields());
		if (!recurse) {
			return concatFields;
		}
		Class<?> superclass = clazz.getSuperclass();
		int depth = 0;
		while (superclass != null) {
			int i2 = sequenceNext + 115;
			sequence = i2 % 128;
			if (i2 % 2 == 0) {
				int failure = 28 / 0;
				if (depth == limit) {
					return concatFields;
				}
			} else if (depth == limit) {
				return concatFields;
			}
			concatFields = concatFields(concatFields(concatFields, superclass.getDeclaredFields()), superclass.getFields());
			superclass = superclass.getSuperclass();
			depth++;
			int i3 = sequence + 85;
			sequenceNext = i3 % 128;
		}
		return concatFields;
	}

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

	public final List<Field> findFields(Class<?> cls, FieldDefinition definition) {
		ArrayList<Field> arrayList = new ArrayList<>();
		collectFields(cls, definition, arrayList);
		int i = sequence + 29;
		sequenceNext = i % 128;
		if (i % 2 != 0) {
			int failure = 75 / 0;
		}
		return arrayList;
	}

	private static String findMatchingStringValue(Object obj, Class<?> cls, String regex) {
		Field[] declaredFields = cls.getDeclaredFields();
		int i = sequenceNext + 117;
		sequence = i % 128;
		for (int i2 = 0; i2 < declaredFields.length; i2++) {
			if (declaredFields[i2].getType().equals(String.class)) {
				int i3 = sequence + 13;
				sequenceNext = i3 % 128;
				String value;
				if (i3 % 2 == 0) {
					declaredFields[i2].setAccessible(true);
					try {
						value = (String) declaredFields[i2].get(obj);
						if (value == null) {
							continue;
						}
					} catch (Exception e) {
						continue;
					}
				} else {
					declaredFields[i2].setAccessible(true);
					try {
						value = (String) declaredFields[i2].get(obj);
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

	public static String findStringFieldValue(Class<?> cls, String str) {
		int i = sequence + 105;
		sequenceNext = i % 128;
		String findMatchingStringValue;
		if (i % 2 != 0) {
			findMatchingStringValue = findMatchingStringValue(null, cls, str);
			((ListenerReflector) null).superHashCode();
		} else {
			findMatchingStringValue = findMatchingStringValue(null, cls, str);
		}
		return findMatchingStringValue;
	}

	public static String findStringValue(Object obj, String str) {
		int i = sequence + 89;
		sequenceNext = i % 128;
		String findMatchingStringValue = findMatchingStringValue(obj, obj.getClass(), str);
		int i2 = sequenceNext + 71;
		sequence = i2 % 128;
		if (i2 % 2 != 0) {
			return findMatchingStringValue;
		}
		int failure = 16 / 0;
		return findMatchingStringValue;
	}

	private void collectFields(Class<?> cls, FieldDefinition fieldDefinition, List<Field> list) {
		synchronized (Traceback.class) {
			if (fieldFilter == null) {
				fieldFilter = new FieldFilter();
			}
			fieldFilter.setDefinition(fieldDefinition);
			collectMatchingFields(cls, fieldFilter, list);
		}
	}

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
					boolean z = fieldFilter.matches(field);
					((ListenerReflector) null).superHashCode();
					if (!z) {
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

	public static FieldDefinitionBuilder newDefinitionBuilder() {
		FieldSearchConfig.Builder fieldSearchBuilder = new FieldSearchConfig.Builder();
		int i = sequenceNext + 107;
		sequence = i % 128;
		if (i % 2 == 0) {
			((ListenerReflector) null).superHashCode();
		}
		return fieldSearchBuilder;
	}

	public final boolean isVisibleOnScreen(View view) {
		int i = sequence + 15;
		sequenceNext = i % 128;
		view.getHitRect(hitRect);
		boolean globalVisibleRect = view.getGlobalVisibleRect(hitRect);
		int i2 = sequence + 3;
		sequenceNext = i2 % 128;
		return globalVisibleRect;
	}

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
		Object obj = view;
		try {
			Class<?> cls = View.class;
			Object viewListenerInfo = getViewListenerInfo(view);
			if (viewListenerInfo != null) {
				cls = viewListenerInfo.getClass();
				obj = viewListenerInfo;
			}
			synchronized (Traceback.class) {
				if (this.touchListenerField == null) {
					this.touchListenerField = cls.getDeclaredField(decodeString("\0\0\0\0", 0, "\0\0\0\0", "", '\u072d').intern());
					this.touchListenerField.setAccessible(true);
				}
			}
			return (View.OnTouchListener) this.touchListenerField.get(obj);
		} catch (Exception e) {
			return null;
		}
	}

	private Object getViewListenerInfo(View view) {
		try {
			if (Build.VERSION.SDK_INT > 14) {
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

	public final void wrapCompletionListener(Class<?> cls, Object obj, MediaPlayer.OnCompletionListener onCompletionListener) {
		int i = sequence + 79;
		sequenceNext = i % 128;
		int i1 = i % 2;
		search: {
			try {
				Field findFieldOfType;
				if (i1 != 0) {
					findFieldOfType = findFieldOfType(cls, MediaPlayer.OnCompletionListener.class, 1, true, 0, 103, false, 1);
					if (findFieldOfType == null) {
						break search;
					}
				} else {
					findFieldOfType = findFieldOfType(cls, MediaPlayer.OnCompletionListener.class, 0, true, 0, 16, false, 0);
					if (findFieldOfType == null) {
						break search;
					}
				}
				MediaPlayer.OnCompletionListener onCompletionListener2 = (MediaPlayer.OnCompletionListener) findFieldOfType.get(obj);
				if (onCompletionListener2 != null && !(onCompletionListener2 instanceof CompletionListenerWrapper)) {
					findFieldOfType.set(obj, new CompletionListenerWrapper(onCompletionListener2, onCompletionListener));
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

	public final void wrapPreparedListener(View view, MediaPlayer.OnPreparedListener onPreparedListener) {
		wrap: {
			Field findField;
			MediaPlayer.OnPreparedListener onPreparedListener2;
			Exception error;
			try {
				findField = findField(VideoView.class, new FieldSearchConfig.Builder().setTypeToFind(MediaPlayer.OnPreparedListener.class).build());
				if (findField == null) {
					break wrap;
				}
				onPreparedListener2 = (MediaPlayer.OnPreparedListener) findField.get(view);
				if (onPreparedListener2 == null) {
					break wrap;
				}
			} catch (Exception e) {
				LogDispatcher.logThrowable(decodeString("\0\0\0\0", 0, "\0\0\0\0", "", '\u5fb5').intern(), decodeString("\0\0\0\0", 701247538, "\0\0\0\0", "", '\u2da2').intern(), e, false);
				return;
			}
			int i = sequence + 27;
			sequenceNext = i % 128;
			try {
				if (!(onPreparedListener2 instanceof DualPreparedListener)) {
					findField.set(view, new DualPreparedListener(onPreparedListener2, onPreparedListener));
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

	private int superHashCode() {
		return super.hashCode();
	}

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

		public boolean matches(Field field) {
			if (definition != null) {
				if ((field.getModifiers() & definition.getModifiersToInclude()) != definition.getModifiersToInclude()
						|| (field.getModifiers() & definition.getModifiersToExclude()) != 0) {
					return false;
				}
				if (definition.getTypesToIgnore().contains(field.getType())) {
					return false;
				}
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
