/*
 * Strategy that returns the reflective fields to examine on a given object.
 */
package com.dralatec.traceback;

import java.lang.reflect.Field;

public interface FieldGetter {
    Field[] get(Object target);
}
