package com.dranotro.proguardrepackagedclasses

/** The discounts store, under the name the list adapter uses. */
typealias DiscountsManager = DiscountsRepository
