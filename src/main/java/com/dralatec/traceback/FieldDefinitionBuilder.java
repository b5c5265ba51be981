/*
 * Fluent builder for FieldDefinition whose setters each return a builder, so calls chain. build
 * yields the definition, and searchInSuperclass also has a form without a level limit.
 */
package com.dralatec.traceback;

public interface FieldDefinitionBuilder {
    FieldDefinitionBuilder setTypeToFind(Class cls);

    FieldDefinitionBuilder skipFields(int count);

    FieldDefinitionBuilder searchForExactType(boolean exact);

    FieldDefinitionBuilder addModifiersToInclude(int modifiers);

    FieldDefinitionBuilder addModifiersToExclude(int modifiers);

    FieldDefinitionBuilder addTypeToIgnore(Class cls);

    FieldDefinitionBuilder searchInSuperclass(boolean search, int levelLimit);

    FieldDefinitionBuilder searchInSuperclass(boolean search);

    FieldDefinition build();

    FieldDefinitionBuilder reset();
}
