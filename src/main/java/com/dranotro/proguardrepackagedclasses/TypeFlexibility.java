package com.dranotro.proguardrepackagedclasses;

public enum TypeFlexibility {
    FLEXIBLE_LOWER,
    FLEXIBLE_UPPER,
    INFLEXIBLE;

    /**
     * Built once from values(), so entries keep declaration order.
     */
    private static final EnumEntryList ENTRIES = EnumEntryLists.of(values());
}
