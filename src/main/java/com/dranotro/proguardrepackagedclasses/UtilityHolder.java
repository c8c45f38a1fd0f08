/*
 * Declares an empty package-private final class with no members.
 */
package com.dranotro.proguardrepackagedclasses;

final class UtilityHolder {}
