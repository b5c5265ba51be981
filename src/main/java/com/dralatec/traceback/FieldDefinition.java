/*
 * Read-only criteria for a reflective field search: target type, exactness, skip count, modifier
 * masks, superclass depth and ignored types.
 */
package com.dralatec.traceback;

import java.util.List;

public interface FieldDefinition {
    Class getTypeToFind();

    int getSkipFields();

    boolean shouldSearchForExactType();

    int getModifiersToInclude();

    int getModifiersToExclude();

    boolean shouldSearchInSuperclass();

    int getSuperLevelLimit();

    List<Class> getTypesToIgnore();
}
