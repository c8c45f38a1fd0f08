/*
 * Unsupported-operation exception naming a missing dependency. Its message is built on each call
 * as Missing followed by the dependency's string form.
 */
package com.dranotro.proguardrepackagedclasses;

public final class MissingDependencyException extends UnsupportedOperationException {
    private final DependencyKey dependency;

    public MissingDependencyException(DependencyKey dependency) {
        this.dependency = dependency;
    }

    @Override // java.lang.Throwable
    public String getMessage() {
        return "Missing " + this.dependency;
    }
}
