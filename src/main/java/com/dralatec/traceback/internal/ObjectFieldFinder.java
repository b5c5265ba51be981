/*
 * Searches an object graph by reflection for a field that a caller-supplied checker accepts, and
 * caches the chain of fields that led to the match. find first replays a cached chain through
 * followPath for the same caller class, checker class, getter class, scope and depth. Otherwise it
 * runs a depth-first search that pushes each field onto a shared FieldPath before testing it and
 * pops it when neither the field nor its subtree matches. matchesScope limits which values the
 * search descends into, and FieldValue is the ObjectField returned, reading and writing the field
 * on its owner.
 */
package com.dralatec.traceback.internal;

import android.app.Activity;

import com.dralatec.traceback.FieldGetter;
import com.dralatec.traceback.LogUtils;
import com.dralatec.traceback.ObjectField;
import com.dralatec.traceback.ObjectFieldChecker;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ObjectFieldFinder {

    // Key used to decode the encoded strings below.
    private static int[] CIPHER_KEY = {750564609, 1733616906, -858867729, 632534054, 2134120856, -1713860705, -1544719622,
            326296346, 295312184, -610324290, 1488251159, 850060486, -1997130959, -68592831, 1224468329, 482516495,
            -244851485, 1281680201};

    /**
     * Maps a search configuration to the field chain that last produced a match; entries are only
     * added on success and dropped as soon as replaying them fails.
     */
    private Map<CacheKey, FieldPath> cache = new HashMap<CacheKey, FieldPath>();

    public final <T> ObjectField<T> find(Object caller, ObjectFieldChecker checker, FieldGetter fieldGetter, List<String> scope, int depth, boolean includeWeaks) {
        // includeWeaks is not part of the key, so a chain found with weak references followed can
        // be replayed for a call that did not ask for them.
        CacheKey key = new CacheKey(caller.getClass(), checker.getClass(), fieldGetter.getClass(), scope, depth);
        if (cache.containsKey(key)) {
            // A cached chain is trusted only if it still resolves and the checker still accepts
            // the field now reached, since the object's contents may have changed since it was
            // stored.
            ObjectField<T> cachedField = followPath(caller, cache.get(key));
            if (cachedField != null && passesCheck(checker, cachedField)) {
                return cachedField;
            } else {
                cache.remove(key);
            }
        }

        FieldPath fieldPath = new FieldPath();
        // The search fills fieldPath in place, so after a match it holds exactly the fields from
        // caller down to the matching one.
        ObjectField<T> match = search(caller, checker, fieldGetter, scope, depth, 0, includeWeaks, new HashSet<Object>(), fieldPath);
        if (match != null) {
            cache.put(key, fieldPath);
        }
        return match;
    }

    /**
     * Walks the stored fields from caller, keeping in prev the object that owns the current field,
     * so the result wraps the last field together with its owner rather than its value.
     */
    private <T> ObjectField<T> followPath(Object caller, FieldPath fieldPath) {
        try {
            Object current = caller;
            Object prev = null;
            Field field = null;
            for (Iterator<Field> iterator = fieldPath.getFields().iterator(); iterator.hasNext(); ) {
                field = iterator.next();
                prev = current;
                // Unwrapping here is decided by the field's declared type, and the referent
                // becomes the owner for the next field in the chain.
                current = WeakReference.class.isAssignableFrom(field.getType()) ? ((WeakReference)field.get(current)).get() : field.get(current);
            }
            return wrap(field, prev);
        } catch (Exception e) {
            LogUtils.LogError(decode(new int[]{-385892143, 1492852386, -519199308, 2007310608, 1767378367, -344167168,
                    -1359955626, -1165085420, 1726468017, -792830903}, 19).intern(),
                    decode(new int[]{-1518840765, -511134174, -1797915096, -808038265, -1676327992, -1300336947, 468133235,
                    -1488615196, -867332759, -21258750, 117465569, 1914356840, 1772639651, 2083395396, -1181716562,
                    1793006257, -264505182, 606441168}, 35).intern(), e);
            return null;
        }
    }

    private <T> ObjectField<T> search(Object caller, ObjectFieldChecker checker, FieldGetter fieldGetter, List<String> scope, int targetDepth, int currentDepth, boolean includeWeaks, Set<Object> visited, FieldPath fieldPath) {
        // Depth counts levels of fields, starting at 0 for caller: with depth 1 only caller's own
        // fields are tested, and with depth 0 nothing is tested at all. The visited set stops
        // cycles, and it relies on each object's equals and hashCode.
        if (currentDepth == targetDepth || caller == null || visited.contains(caller))  {
            return null;
        }

        // An Activity is searched only when it is the starting object and is never entered as a
        // nested value.
        if (currentDepth > 0 && caller instanceof Activity) {
            return null;
        }

        visited.add(caller);

        try {
            for (Field field : fieldGetter.get(caller)) {
                try {
                    field.setAccessible(true);
                    // The field is pushed before it is tested so that a match, here or deeper,
                    // returns with the path already complete.
                    fieldPath.add(field);

                    ObjectField<Object> objectField = wrap(field, caller);
                    if (passesCheck(checker, objectField)) {
                        return (ObjectField<T>) objectField;
                    }

                    ObjectField<T> next = null;
                    // A non-null referent is followed instead of the WeakReference itself only
                    // when includeWeaks is set and the referent is in scope; otherwise the field's
                    // value, which may be the WeakReference object, is checked against scope and
                    // descended into as is.
                    if (field.get(caller) instanceof WeakReference && ((WeakReference)field.get(caller)).get() != null && includeWeaks
                            && matchesScope(((WeakReference)field.get(caller)).get(), scope)) {
                        next = search(((WeakReference)field.get(caller)).get(), checker, fieldGetter, scope, targetDepth, currentDepth + 1, includeWeaks, visited, fieldPath);
                    } else {
                        if (matchesScope(field.get(caller), scope)) {
                            next = search(field.get(caller), checker, fieldGetter, scope, targetDepth, currentDepth + 1, includeWeaks, visited, fieldPath);
                        }
                    }

                    if (next != null) {
                        return next;
                    }

                    // Backtracks so that sibling fields examined next start from the same path
                    // prefix.
                    fieldPath.remove(field);
                } catch (IllegalAccessException e) {
                    LogUtils.LogError(decode(new int[]{-385892143, 1492852386, -519199308, 2007310608, 1767378367, -344167168,
                            -1359955626, -1165085420, 1726468017, -792830903}, 19).intern(),
                            decode(new int[]{-1518840765, -511134174, 2013704692, -1509689240}, 7).intern() + e.getLocalizedMessage());
                }
            }
        } catch (Throwable e) {
            LogUtils.LogError(decode(new int[]{-385892143, 1492852386, -519199308, 2007310608, 1767378367, -344167168,
                    -1359955626, -1165085420, 1726468017, -792830903}, 19).intern(),
                    decode(new int[]{-1518840765, -511134174, -1797915096, -808038265, -1676327992, -1300336947, 468133235,
                    -1488615196, -867332759, -21258750, 117465569, 1914356840, -1488700258, 1159583759}, 25).intern(), e);
            return null;
        }

        return null;
    }

    /**
     * A checker that throws counts as a non-match, so one bad field cannot abort the whole search.
     */
    private static boolean passesCheck(ObjectFieldChecker checker, ObjectField objectField) {
        try {
            return checker.check(objectField);
        } catch (Exception e) {
            return false;
        }
    }

    private static boolean matchesScope(Object candidate, List<String> scope) {
        if (candidate == null) {
            return false;
        }

        // An empty scope puts every non-null value in scope.
        if (scope.isEmpty()) {
            return true;
        }

        for (String scopedString : scope) {
            // An empty entry stands for classes with no package or an unnamed one, since a prefix
            // test with "" would match every class.
            if (scopedString.equals("")) {
                if (candidate.getClass().getPackage() == null || candidate.getClass().getPackage().getName().equals("")) {
                    return true;
                }
            }

            // Entries are plain prefixes of the fully qualified class name: with scope
            // ["com.example."], a com.example.Foo value is entered and a java.util.ArrayList value
            // is not.
            if (!scopedString.equals("") && candidate.getClass().getName().startsWith(scopedString)) {
                return true;
            }
        }

        if (ObjectFieldFinder.class.getName().startsWith(decode(new int[]{1581752504, -1965417077, 1171714089, 301257970,
                900734342, -1842343505}, 10).intern())) {
            return false;
        }

        // When no scope entry matches, a value is still entered if its class shares
        // ObjectFieldFinder's package, or if both classes have no package.
        return (ObjectFieldFinder.class.getPackage() == null && candidate.getClass().getPackage() == null) || (ObjectFieldFinder.class.getPackage() != null && ObjectFieldFinder.class.getPackage().equals(candidate.getClass().getPackage()));
    }

    /**
     * The returned FieldValue reads the field on caller each time, so it reflects later changes
     * rather than the value at creation.
     */
    public final <T> ObjectField<T> wrap(Field field, Object caller) {
        return new FieldValue<T>(field, caller);
    }

    // Decodes an encoded string: each pair of ints forms a four-char block run through the cipher.
    private static String decode(int[] data, int length) {
        char[] block = new char[4];
        // Each int carries two chars, high 16 bits first, so ten ints give twenty chars, of which
        // only the first length are kept. data.length must be even, because each step reads data[i
        // + 1].
        char[] chars = new char[data.length << 1];
        // A copy is handed to teaBlock so that any change it makes to the key array cannot reach
        // the shared CIPHER_KEY used by later calls.
        int[] key = (int[]) CIPHER_KEY.clone();
        for (int i = 0; i < data.length; i += 2) {
            block[0] = (char) (data[i] >> 16);
            block[1] = (char) data[i];
            int next = i + 1;
            block[2] = (char) (data[next] >> 16);
            block[3] = (char) data[next];
            TeaCipher.teaBlock(block, key, false);
            int offset = i << 1;
            chars[offset] = block[0];
            chars[offset + 1] = block[1];
            chars[offset + 2] = block[2];
            chars[offset + 3] = block[3];
        }
        return new String(chars, 0, length);
    }

    /**
     * Key under which a found field path is cached.
     */
    final class CacheKey {
        private Class objectClass;
        private Class<? extends ObjectFieldChecker> checkerClass;
        private Class<? extends FieldGetter> getterClass;
        /**
         * The key holds the caller's list itself, so the list must not change while it is a key,
         * or its hash and equality shift under the map.
         */
        private List<String> scope;
        private int depth;

        CacheKey(Class objectClass, Class<? extends ObjectFieldChecker> checkerClass, Class<? extends FieldGetter> getterClass, List<String> scope, int depth) {
            this.objectClass = objectClass;
            this.checkerClass = checkerClass;
            this.getterClass = getterClass;
            this.scope = scope;
            this.depth = depth;
        }

        @Override
        public final boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            CacheKey cacheKey = (CacheKey) o;

            if (depth != cacheKey.depth) return false;
            if (objectClass != null ? !objectClass.equals(cacheKey.objectClass) : cacheKey.objectClass != null)
                return false;
            if (checkerClass != null ? !checkerClass.equals(cacheKey.checkerClass) : cacheKey.checkerClass != null)
                return false;
            if (getterClass != null ? !getterClass.equals(cacheKey.getterClass) : cacheKey.getterClass != null)
                return false;
            // Scopes compare by List.equals, so two distinct lists with the same entries in the
            // same order select the same cache entry.
            return !(scope != null ? !scope.equals(cacheKey.scope) : cacheKey.scope != null);
        }

        @Override
        public final int hashCode() {
            int result = objectClass != null ? objectClass.hashCode() : 0;
            result = 31 * result + (checkerClass != null ? checkerClass.hashCode() : 0);
            result = 31 * result + (getterClass != null ? getterClass.hashCode() : 0);
            result = 31 * result + (scope != null ? scope.hashCode() : 0);
            // Combines the same five fields that equals compares, with 31 as the multiplier,
            // keeping equal keys on equal hashes.
            result = 31 * result + depth;
            return result;
        }
    }

    /**
     * This class allows us to follow a field path and bring forth a ObjectField from the last leaf.
     */
    final class FieldPath {
        private List<Field> fields = new ArrayList<Field>();

        private FieldPath() {}

        final void add(Field field) {
            fields.add(field);
        }

        final void remove(Field field) {
            // Removes the last occurrence, the one pushed most recently, because the same Field
            // can occur more than once when a class refers to its own type, as in a linked node's
            // next field.
            fields.remove(fields.lastIndexOf(field));
        }

        final List<Field> getFields() {
            return fields;
        }
    }

    /**
     * This inner class represents a field of an object inside the object graph.
     *
     * @param <T> object type.
     */
    final class FieldValue<T> implements ObjectField<T> {
        private Field   field;
        private Object  owner;

        FieldValue(Field field, Object owner) {
            this.field = field;
            this.owner = owner;
        }

        @Override
        public final T getValue() {
            try {
                // Any reflection failure yields null, so callers cannot tell a failed read from a
                // field that really holds null.
                return (T)field.get(owner);
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        public final void setValue(T value)  {
            try {
                // A failed write, for example a wrong value type or a final field, is silently
                // ignored and leaves the field unchanged.
                field.set(owner, value);
            } catch (Exception e) {
            }
        }

        @Override
        public final Field getField() {
            return field;
        }
    }

}
