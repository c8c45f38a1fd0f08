/*
 * Only the name is stored; equality is by identity, since equals is not overridden.
 */
package com.dranotro.proguardrepackagedclasses;

/**
 * Names a dependency, such as an API feature; it prints as its name.
 */
public class DependencyKey {
    private final String name;

    public DependencyKey(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
