package com.dranotro.smartrefueling

import java.util.HashMap

/**
 * Known Fuel Types.
 */
enum class FuelType(
    val index: Int,
    val fuelName: String
) {
    /**
     * Each index equals the entry's position, which fromIndex relies on, so keep them in step when
     * reordering.
     */
    GASOLINA_95(0, "Gasolina 95"),
    GASOLINA_95_NO_PRO(1, "Gasolina 95 No de Protección"),
    GASOLINA_98(2, "Gasolina 98"),
    DIESEL(3, "Diesel"),
    DIESEL_MEJORADO(4, "Diesel Mejorado"),
    GASOLEO_B(5, "Gasóleo B"),
    GASOLEO_C(6, "Gasóleo C"),
    BIODIESEL(7, "Biodiesel"),
    BIOETANOL(8, "Bioetanol"),
    GLP(9, "GLP"),
    GNC(10, "GNC");

    companion object {
        /**
         * This is keyed by fuelName; fromFuelName throws IllegalArgumentException for a name not
         * in it.
         */
        private val BY_NAME: MutableMap<String, FuelType> = HashMap()
        private val COUNT: Int

        /**
         * Fast way to get a FuelType by position
         */
        fun fromIndex(index: Int): FuelType = entries[index]

        /**
         * Fast way to get a FuelType by name
         */
        fun fromFuelName(fuelName: String): FuelType = requireNotNull(BY_NAME[fuelName])

        /**
         * Get the number of fuel types available
         */
        fun getCount(): Int = COUNT

        /**
         * This runs after all entries exist. Duplicate fuelNames would let the later entry replace
         * the earlier one.
         */
        init {
            for (fuelType in entries) {
                BY_NAME[fuelType.fuelName] = fuelType
            }
            COUNT = entries.size
        }
    }
}
