/*
 * Each get casts the stored source to SetFactory and wraps the set it returns in a new
 * SetBackedValue.
 */
package com.dranotro.proguardrepackagedclasses;

import java.util.Set;

public final class SetSupplier implements InstanceProvider {
    private final DependencySource source;

    public SetSupplier(DependencySource source) {
        this.source = source;
    }

    @Override
    public final Object get() {
        Set set = ((SetFactory) source).get();
        return new SetBackedValue(set);
    }
}
