package com.dranotro.smartrefueling

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams

/**
 * Play Billing details of a subscription SKU.
 *
 * sku: Subscription identifier in Google Play Console and in Billing API operations.
 * numMonths: Number of months covered by the subscription.
 * isPromo: If `true`, this is a promotional subscription.
 */
data class SubscriptionSkuDetails internal constructor (
        val skuDetails: SkuDetails,
        val numMonths: Int,
        val isPromo: Boolean
) {
    /**
     * Read from skuDetails once at construction.
     */
    val sku: String = skuDetails.sku

    companion object {
        /**
         * Gives a SKU its month count and promo flag. Any SKU not listed here yields null, so
         * unknown products are dropped and not given a guessed length. Keep it in step with
         * skuIds.
         */
        fun fromSkuDetails(skuDetails: SkuDetails): SubscriptionSkuDetails? {
            return when (skuDetails.sku) {
                "m_2016_1" -> SubscriptionSkuDetails(skuDetails,
                    1, true)
                "m_2016_3" -> SubscriptionSkuDetails(skuDetails,
                    3, true)
                "m_2016_6" -> SubscriptionSkuDetails(skuDetails,
                    6, true)
                "m_2020_1" -> SubscriptionSkuDetails(skuDetails,
                    1, false)
                "m_2020_3" -> SubscriptionSkuDetails(skuDetails,
                    3, false)
                "m_2020_6" -> SubscriptionSkuDetails(skuDetails,
                    6, false)
                else -> null
            }
        }

        /**
         * The list of Product IDs for all subscriptions.
         */
        val skuIds = listOf(
                "m_2016_1",
                "m_2016_3",
                "m_2016_6",
                "m_2020_1",
                "m_2020_3",
                "m_2020_6"
        )

        /**
         * Built once per process; it asks only for subscription (SUBS) products, exactly those in
         * skuIds.
         */
        val subsQueryParams: SkuDetailsParams = SkuDetailsParams.newBuilder()
                .setType(BillingClient.SkuType.SUBS)
                .setSkusList(skuIds)
                .build()
    }
}
