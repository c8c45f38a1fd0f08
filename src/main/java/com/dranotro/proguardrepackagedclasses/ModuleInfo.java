/*
 * A single getter hands callers the module's BuiltInTypes.
 */
package com.dranotro.proguardrepackagedclasses;

/**
 * A module of declarations, with the built-in types it sees.
 */
public interface ModuleInfo {
    BuiltInTypes getBuiltIns();
}
