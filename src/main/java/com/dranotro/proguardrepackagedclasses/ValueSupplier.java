package com.dranotro.proguardrepackagedclasses;

public final class ValueSupplier implements InstanceProvider {
    private final ValueFactory source;

    public ValueSupplier(ValueFactory arg) {
        this.source = arg;
    }

    @Override
    public final Object get() {
        // Calls create() every time; nothing is cached here.
        return this.source.create();
    }
}
