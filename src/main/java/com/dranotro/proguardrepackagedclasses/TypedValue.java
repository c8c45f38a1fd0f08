/*
 * Interface for elements that expose a TypeInfo through getType.
 */
package com.dranotro.proguardrepackagedclasses;

public interface TypedValue extends ElementBase {
    TypeInfo getType();
}
