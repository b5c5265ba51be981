/*
 * Checks ListenerReflector's field lookups on a two-level hierarchy: Child declares a Long, two
 * Strings and a Map, and Base declares one String. The tests cover lookup by type with a skip
 * count and optional superclass search, lookup by type-name prefix, and listing declared fields up
 * to a given superclass level.
 */
package com.dralatec.traceback.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ListenerReflectorTest {
    static class Base {
        private String baseName;
    }

    static class Child extends Base {
        private Long count;
        private String first;
        private String second;
        private Map<String, Long> values;
    }

    private final ListenerReflector reflector = new ListenerReflector();

    @Test
    public void findsFieldsByType() {
        // (type, skip, exact type, modifiers to include, to exclude, search superclass, level limit)
        assertEquals("first", reflector.findFieldOfType(Child.class, String.class, 0, true, 0, 0, false, 0).getName());
        // Skip 1 gives the second String field of Child.
        assertEquals("second", reflector.findFieldOfType(Child.class, String.class, 1, true, 0, 0, false, 0).getName());
        // Without superclass search Child has only two String fields, so skipping two finds
        // nothing.
        assertNull(reflector.findFieldOfType(Child.class, String.class, 2, true, 0, 0, false, 0));
        // With superclass search and level -1 the third String is Base's, so Child's own fields
        // are counted first.
        assertEquals("baseName", reflector.findFieldOfType(Child.class, String.class, 2, true, 0, 0, true, -1).getName());
        // A non-exact match lets the Long field count as a Number.
        assertEquals("count", reflector.findFieldOfType(Child.class, Number.class, 0, false, 0, 0, false, 0).getName());
        // With an exact match nothing is declared as Number itself, so the result is null.
        assertNull(reflector.findFieldOfType(Child.class, Number.class, 0, true, 0, 0, false, 0));
        // A definition that sets only the type finds the Map field.
        assertEquals("values", reflector.findField(Child.class,
                ListenerReflector.newDefinitionBuilder().setTypeToFind(Map.class).build()).getName());
    }

    @Test
    public void findsFieldByTypeNamePrefix() {
        // The prefix test ignores case: "JAVA.LANG.L" matches java.lang.Long but not
        // java.lang.String.
        assertEquals("count", reflector.findFieldByTypeName(Child.class, "JAVA.LANG.L").getName());
        assertEquals("values", reflector.findFieldByTypeName(Child.class, "java.util.").getName());
        // No field's type name starts with "android.", so the result is null.
        assertNull(reflector.findFieldByTypeName(Child.class, "android."));
    }

    @Test
    public void listsDeclaredFieldsUpToALevel() {
        // Level 0 lists only Child's own fields, whether or not superclass search is on.
        assertEquals("[count, first, second, values]", names(ListenerReflector.getDeclaredFieldsUpTo(Child.class, false, 0)));
        assertEquals("[count, first, second, values]", names(ListenerReflector.getDeclaredFieldsUpTo(Child.class, true, 0)));
        // Level 1 adds Base's field; level -1 gives the same list here.
        assertEquals("[baseName, count, first, second, values]",
                names(ListenerReflector.getDeclaredFieldsUpTo(Child.class, true, 1)));
        assertEquals("[baseName, count, first, second, values]",
                names(ListenerReflector.getDeclaredFieldsUpTo(Child.class, true, -1)));
    }

    /**
     * The TreeSet sorts the names, so the comparison does not depend on the order reflection
     * returns them in.
     */
    private static String names(Field[] fields) {
        TreeSet<String> names = new TreeSet<>();
        for (Field field : fields) names.add(field.getName());
        return names.toString();
    }
}
