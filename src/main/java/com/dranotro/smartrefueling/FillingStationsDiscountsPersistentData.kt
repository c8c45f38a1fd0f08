/*
 * Concrete persistent holder of discounts keyed by name, typed to FillingStationsDiscount.
 */
package com.dranotro.smartrefueling

class FillingStationsDiscountsPersistentData : FillingStationsDiscountsPersistentDataBase<FillingStationsDiscount>()
