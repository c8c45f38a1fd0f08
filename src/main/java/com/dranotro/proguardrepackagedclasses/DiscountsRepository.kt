/*
 * Loads the discounts from shared preferences once, keeps them in memory and serves reads from
 * there. add and remove change the map, then rewrite the whole store as JSON and push a fresh list
 * through a relay. Every read or write of the map goes through a synchronized method.
 */
package com.dranotro.proguardrepackagedclasses

import android.content.Context
import com.dranotro.smartrefueling.FillingStationsDiscount
import com.dranotro.smartrefueling.FillingStationsDiscountsPersistentData
import com.google.gson.Gson
import com.jakewharton.rxrelay2.BehaviorRelay
import io.reactivex.Observable

/**
 * The user's discounts, one per name (names compare ignoring case), kept in name order and stored
 * as JSON in the "FillingStationsDiscountsManager" preferences, which the backup agent copies.
 */
class DiscountsRepository(context: Context) {

    private val preferences =
        context.getSharedPreferences("FillingStationsDiscountsManager", Context.MODE_PRIVATE)

    private val gson = Gson()

    /**
     * Declared before the relay because Kotlin runs property initializers in declaration order,
     * and the relay's default value calls getDiscounts, which reads this store. preferences and
     * gson must come earlier still, since loading uses both.
     */
    private val persistentData: FillingStationsDiscountsPersistentData = loadPersistentData()

    private val discountsSubject: BehaviorRelay<List<FillingStationsDiscount>> =
        BehaviorRelay.createDefault(getDiscounts())

    /**
     * Missing or unreadable stored data gives an empty store. The loaded entries are copied into a
     * fresh map, because Gson builds its SortedMap without the case-insensitive order.
     */
    private fun loadPersistentData(): FillingStationsDiscountsPersistentData {
        val result = FillingStationsDiscountsPersistentData()
        val stored = try {
            // A missing preference gives a null string, which Gson turns into null. Malformed JSON
            // throws JsonSyntaxException, a RuntimeException, so the catch below handles it.
            gson.fromJson(preferences.getString(KEY_PERSISTENT_DATA, null), FillingStationsDiscountsPersistentData::class.java)
        } catch (e: RuntimeException) {
            null
        }
        // Keys are rebuilt from each discount's own name, so null entries and entries without a
        // name are dropped.
        stored?.discountsMap?.values?.filterNotNull()?.filter { it.name != null }?.forEach {
            result.discountsMap[it.name] = it
        }
        return result
    }

    private fun savePersistentData() {
        preferences.edit().putString(KEY_PERSISTENT_DATA, gson.toJson(persistentData)).apply()
        // apply() writes to disk in the background. accept hands the new snapshot to subscribers
        // at once, on the calling thread, while the caller still holds the lock.
        discountsSubject.accept(getDiscounts())
    }

    /**
     * toList copies the values, so a list already handed out does not change with later edits.
     */
    @Synchronized
    fun getDiscounts(): List<FillingStationsDiscount> = persistentData.discountsMap.values.toList()

    /**
     * Emits the current list on subscription, then the list after each change.
     */
    fun observeDiscounts(): Observable<List<FillingStationsDiscount>> = discountsSubject

    @Synchronized
    fun contains(name: String?): Boolean = name != null && persistentData.discountsMap.containsKey(name)

    /**
     * Replaces a stored discount with the same name.
     */
    @Synchronized
    fun add(discount: FillingStationsDiscount) {
        // A null name throws here, before the map or preferences change.
        persistentData.discountsMap[requireNotNull(discount.name)] = discount
        savePersistentData()
    }

    /**
     * Removes the discount stored under this discount's name; false when there is none.
     */
    @Synchronized
    fun remove(discount: FillingStationsDiscount): Boolean {
        val name = discount.name ?: return false
        if (persistentData.discountsMap.remove(name) == null) {
            return false
        }
        savePersistentData()
        return true
    }

    companion object {
        private const val KEY_PERSISTENT_DATA = "KEY_PERSISTENT_DATA"
    }
}
