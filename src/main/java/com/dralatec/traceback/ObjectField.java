/*
 * A reflective Field together with typed get and set access to its value.
 */
package com.dralatec.traceback;

import java.lang.reflect.Field;

public interface ObjectField<T> {
    T getValue();

    void setValue(T value);

    Field getField();
}
