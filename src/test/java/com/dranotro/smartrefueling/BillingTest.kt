/*
 * Builds the subscription manager from the app graph under Robolectric, where there is no Play
 * Store. It checks that connecting, the stored settings, the emitted subscription and a purchase
 * attempt all leave the user without a subscription.
 */
package com.dranotro.smartrefueling

import android.app.Activity
import android.os.Looper
import com.android.billingclient.api.SkuDetails
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * UserSubscriptionManager as the app graph wires it, over the real billing library, on a device
 * with no Play Store.
 */
@RunWith(RobolectricTestRunner::class)
class BillingTest {
    private val app = RuntimeEnvironment.getApplication() as SmartRefuelingApplication
    private val component get() = app.component

    @Test
    fun withoutThePlayStoreTheUserStaysUnpaid() {
        val manager = component.getUserSubscriptionManager()
        manager.refreshOrConnect()
        // Runs whatever the connection attempt posted to the main thread before anything is
        // checked.
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(UserSubscription.None, component.getRefuelingSettings().subscription)
        assertEquals(UserSubscription.None, manager.userSubscription.blockingFirst())
        // No plan is offered, and a purchase can't start.
        manager.subscriptionSkuDetails.test().assertNoValues()
        // A plan built by hand from SKU JSON. The !! fails the test if fromSkuDetails rejects it.
        val plan = SubscriptionSkuDetails.fromSkuDetails(
            SkuDetails("{\"productId\":\"m_2020_1\",\"type\":\"subs\",\"price\":\"1,99 €\",\"price_amount_micros\":1990000,\"price_currency_code\":\"EUR\"}"))!!
        manager.launchBillingFlow(Robolectric.buildActivity(Activity::class.java).setup().get(), plan)
        // The purchase attempt is judged by the toast it leaves, which must be the purchase
        // problem text.
        assertEquals(app.getString(R.string.subscription_purchase_problem), ShadowToast.getTextOfLatestToast())
        assertEquals(UserSubscription.None, component.getRefuelingSettings().subscription)
    }
}
