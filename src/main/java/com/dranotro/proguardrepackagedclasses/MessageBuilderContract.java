package com.dranotro.proguardrepackagedclasses;

/**
 * Marks a message builder.
 */
public interface MessageBuilderContract {
}
