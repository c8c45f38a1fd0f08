/*
 * Process-wide registry keyed by each item's runtime class; both methods are synchronized on the
 * object, so concurrent registering and reading do not interleave.
 */
package com.dranotro.proguardrepackagedclasses

/**
 * The licences the licences dialog lists, in the order they were first registered. Registering
 * an item of a class already registered changes nothing.
 */
object LicenseRegistry {

    private val items = LinkedHashMap<Class<out LicenseItem>, LicenseItem>()

    @JvmStatic
    @Synchronized
    fun register(item: LicenseItem) {
        // getOrPut keeps the first item of each class and that item's place in insertion order.
        items.getOrPut(item.javaClass) { item }
    }

    @JvmStatic
    @Synchronized
    fun getItems(): List<LicenseItem> = items.values.toList()
}
