/*
 * Represents a user as either unsubscribed, with no SKU, or subscribed to a SKU with its purchase
 * token.
 */
package com.dranotro.smartrefueling

import kotlinx.serialization.Serializable

@Serializable
sealed class UserSubscription{
    abstract val skuId: String?

    @Serializable
    object None : UserSubscription(){
        override val skuId: String? = null
    }

    @Serializable
    data class Subscriber(override val skuId: String, val purchaseToken: String) : UserSubscription()
}
