/*
 * Passes each get call straight to the stored ValueFactory's create and returns its result
 * unchanged.
 */
package com.dranotro.proguardrepackagedclasses;

public final class ValueSupplier implements InstanceProvider {
    private final ValueFactory source;

    public ValueSupplier(ValueFactory source) {
        this.source = source;
    }

    @Override
    public final Object get() {
        return this.source.create();
    }
}
