/*
 * Holds the settings of a reflective field search: the type sought, how many matches to skip,
 * modifier masks to require or forbid, types to ignore, and superclass options. The Builder writes
 * straight into one FieldSearchConfig that it owns, and build() returns that same object rather
 * than a copy. Later setter calls or reset() therefore change definitions that were already built.
 * clear() sets the defaults: exact type matching on, a null type, zero counts and masks, no
 * superclass search, and an empty ignore list.
 */
package com.dralatec.traceback.internal;

import com.dralatec.traceback.FieldDefinition;
import com.dralatec.traceback.FieldDefinitionBuilder;

import java.util.ArrayList;
import java.util.List;

public final class FieldSearchConfig implements FieldDefinition {

    private int modifiersToExclude;
    private int modifiersToInclude;
    private Class typeToFind;
    private int skipFields;
    private boolean searchForExactType;
    private boolean searchInSuperclass;
    private int superLevelLimit;
    /**
     * The list belongs to this object. clear() empties it in place and the getter returns it
     * directly, so callers see later changes.
     */
    private List<Class> typesToIgnore = new ArrayList<>();

    public FieldSearchConfig() {
        clear();
    }

    /**
     * Called by the constructor, by configure and by Builder.reset, so every path leaves
     * searchForExactType true and the other fields zeroed.
     */
    final void clear() {
        this.typeToFind = null;
        this.skipFields = 0;
        this.searchForExactType = true;
        this.modifiersToInclude = 0;
        this.modifiersToExclude = 0;
        this.searchInSuperclass = false;
        this.superLevelLimit = 0;
        this.typesToIgnore.clear();
    }

    @Override
    public final Class getTypeToFind() {
        return this.typeToFind;
    }

    @Override
    public final int getSkipFields() {
        return this.skipFields;
    }

    @Override
    public final boolean shouldSearchForExactType() {
        return this.searchForExactType;
    }

    @Override
    public final int getModifiersToInclude() {
        return this.modifiersToInclude;
    }

    @Override
    public final int getModifiersToExclude() {
        return this.modifiersToExclude;
    }

    @Override
    public final boolean shouldSearchInSuperclass() {
        return this.searchInSuperclass;
    }

    @Override
    public final int getSuperLevelLimit() {
        return this.superLevelLimit;
    }

    @Override
    public final List<Class> getTypesToIgnore() {
        return this.typesToIgnore;
    }

    /**
     * Clears first, so typesToIgnore always ends up empty here; this method takes no argument for
     * it.
     */
    public final void configure(Class typeToFind, int skipFields, boolean searchForExactType, int modifiersToInclude, int modifiersToExclude, boolean searchInSuperclass, int superLevelLimit) {
        clear();
        this.typeToFind = typeToFind;
        this.skipFields = skipFields;
        this.searchForExactType = searchForExactType;
        this.modifiersToInclude = modifiersToInclude;
        this.modifiersToExclude = modifiersToExclude;
        this.searchInSuperclass = searchInSuperclass;
        this.superLevelLimit = superLevelLimit;
    }

    public static final class Builder implements FieldDefinitionBuilder {
        /**
         * One instance for the builder's whole life; every setter and build() work on this same
         * object.
         */
        private FieldSearchConfig config = new FieldSearchConfig();

        public Builder() {
        }

        @Override
        public final FieldDefinitionBuilder setTypeToFind(Class cls) {
            this.config.typeToFind = cls;
            return this;
        }

        @Override
        public final FieldDefinitionBuilder skipFields(int count) {
            this.config.skipFields = count;
            return this;
        }

        @Override
        public final FieldDefinitionBuilder searchForExactType(boolean exact) {
            this.config.searchForExactType = exact;
            return this;
        }

        @Override
        public final FieldDefinitionBuilder addModifiersToInclude(int modifiers) {
            // The bits accumulate with OR, e.g. adding 1 and then 8 leaves 9; only reset() removes
            // them.
            this.config.modifiersToInclude |= modifiers;
            return this;
        }

        @Override
        public final FieldDefinitionBuilder addModifiersToExclude(int modifiers) {
            this.config.modifiersToExclude |= modifiers;
            return this;
        }

        @Override
        public final FieldDefinitionBuilder addTypeToIgnore(Class cls) {
            // No duplicate check is made; adding the same class twice stores it twice.
            this.config.typesToIgnore.add(cls);
            return this;
        }

        @Override
        public final FieldDefinitionBuilder searchInSuperclass(boolean search, int levelLimit) {
            this.config.searchInSuperclass = search;
            this.config.superLevelLimit = levelLimit;
            return this;
        }

        @Override
        public final FieldDefinitionBuilder searchInSuperclass(boolean search) {
            this.config.searchInSuperclass = search;
            // Unlike the two-argument overload, this stores -1 as the level limit.
            this.config.superLevelLimit = -1;
            return this;
        }

        @Override
        public final FieldDefinition build() {
            return this.config;
        }

        @Override
        public final FieldDefinitionBuilder reset() {
            // Empties the shared config in place, which also changes any FieldDefinition already
            // returned by build().
            this.config.clear();
            return this;
        }
    }
}
