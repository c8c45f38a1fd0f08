/*
 * Lists the kinds of notification and maps each to an integer id by its position in the enum.
 */
package com.dranotro.proguardrepackagedclasses

/**
 * The notifications the app posts. The id is the ordinal, so the download worker (which posts its
 * foreground notification under the ordinal) and cancels by notificationId agree; every updating
 * kind comes after BEST_PRICE, so none of them has id 0, which a foreground notification can't use.
 */
enum class NotificationKind {
    BEST_PRICE,
    UPDATING_FILLING_STATION_DESCRIPTIONS,
    UPDATING_FILLING_STATION_FUELS,
    UPDATING_FILLING_STATION_HISTORICAL;

    /**
     * Reordering or inserting constants changes the ids; UPDATING_FILLING_STATION_FUELS, for
     * example, has id 2.
     */
    val notificationId: Int
        get() = ordinal
}
