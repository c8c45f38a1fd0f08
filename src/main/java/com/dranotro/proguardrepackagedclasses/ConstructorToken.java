/*
 * The private constructor is the only one, so no instance can exist.
 */
package com.dranotro.proguardrepackagedclasses;

/**
 * Tags constructors that only this package may call. No instance exists; callers pass null.
 */
final class ConstructorToken {
    private ConstructorToken() {
    }
}
