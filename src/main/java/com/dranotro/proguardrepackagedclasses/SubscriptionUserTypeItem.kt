package com.dranotro.proguardrepackagedclasses

import com.dranotro.smartrefueling.SubscriptionSkuDetails

/**
 * One row of the plans list. skuDetails is null for a purchased plan the store no longer lists.
 */
data class SubscriptionUserTypeItem(
    val isPurchased: Boolean,
    val skuId: String,
    val skuDetails: SubscriptionSkuDetails?,
    val subtitle1: String,
    val subtitle2: String,
    val title: String,
)
