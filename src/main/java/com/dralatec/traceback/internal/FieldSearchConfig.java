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
    private List<Class> typesToIgnore = new ArrayList<>();

    public FieldSearchConfig() {
        clear();
    }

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

    public final void configure(Class cls, int i, boolean z, int i2, int i3, boolean z2, int i4) {
        clear();
        this.typeToFind = cls;
        this.skipFields = i;
        this.searchForExactType = z;
        this.modifiersToInclude = i2;
        this.modifiersToExclude = i3;
        this.searchInSuperclass = z2;
        this.superLevelLimit = i4;
    }

    public static final class Builder implements FieldDefinitionBuilder {
        private FieldSearchConfig config = new FieldSearchConfig();

        public Builder() {
        }

        @Override
        public final FieldDefinitionBuilder setTypeToFind(Class cls) {
            this.config.typeToFind = cls;
            return this;
        }

        @Override
        public final FieldDefinitionBuilder skipFields(int i) {
            this.config.skipFields = i;
            return this;
        }

        @Override
        public final FieldDefinitionBuilder searchForExactType(boolean z) {
            this.config.searchForExactType = z;
            return this;
        }

        @Override
        public final FieldDefinitionBuilder addModifiersToInclude(int i) {
            this.config.modifiersToInclude |= i;
            return this;
        }

        @Override
        public final FieldDefinitionBuilder addModifiersToExclude(int i) {
            this.config.modifiersToExclude |= i;
            return this;
        }

        @Override
        public final FieldDefinitionBuilder addTypeToIgnore(Class cls) {
            this.config.typesToIgnore.add(cls);
            return this;
        }

        @Override
        public final FieldDefinitionBuilder searchInSuperclass(boolean z, int i) {
            this.config.searchInSuperclass = z;
            this.config.superLevelLimit = i;
            return this;
        }

        @Override
        public final FieldDefinitionBuilder searchInSuperclass(boolean z) {
            this.config.searchInSuperclass = z;
            this.config.superLevelLimit = -1;
            return this;
        }

        @Override
        public final FieldDefinition build() {
            return this.config;
        }

        @Override
        public final FieldDefinitionBuilder reset() {
            this.config.clear();
            return this;
        }
    }
}
