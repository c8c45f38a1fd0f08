/*
 * Declares an empty final class with no members or behavior.
 */
package com.dranotro.proguardrepackagedclasses;

public final class PlaceholderHolder {}
