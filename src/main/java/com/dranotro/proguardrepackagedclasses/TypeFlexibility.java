/*
 * Enum of three flexibility states, with an EnumEntries list built once from values().
 */
package com.dranotro.proguardrepackagedclasses;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum TypeFlexibility {
    FLEXIBLE_LOWER,
    FLEXIBLE_UPPER,
    INFLEXIBLE;

    private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());
}
