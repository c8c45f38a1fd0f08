/*
 * Connects to Google Play Billing to load subscription products and the user's subscription
 * purchases, and stores the resulting subscription state in the refueling settings. Query results
 * are pushed into behavior relays. The SKU list is mapped to SubscriptionSkuDetails for display,
 * and the purchase list is filtered, signature-checked and acknowledged before a Subscriber or
 * None value is saved. Callers read the stored state back through userSubscription and start
 * purchases or replacements with launchBillingFlow. Each query first checks whether the billing
 * client is ready and otherwise starts a connection, querying once setup returns OK.
 */
package com.dranotro.smartrefueling

import android.app.Activity
import android.content.Context
import android.widget.Toast
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClientStateListener
import com.dranotro.proguardrepackagedclasses.CrashReporter
import okio.ByteString
import okio.ByteString.Companion.decodeBase64
import io.reactivex.Observable
import com.android.billingclient.api.PurchasesUpdatedListener
import com.jakewharton.rxrelay2.BehaviorRelay
import java.security.KeyFactory
import java.security.NoSuchAlgorithmException
import java.security.PublicKey
import java.security.Signature
import java.security.SignatureException
import java.security.spec.InvalidKeySpecException
import java.security.spec.X509EncodedKeySpec

class UserSubscriptionManager(
    private val context: Context,
    private val crashReporting: CrashReporter,
    private val userPreferences: RefuelingSettings
) : PurchasesUpdatedListener {
    /**
     * The manager itself receives purchase updates. With pending purchases enabled, a pending
     * purchase arrives in a state other than PURCHASED and is later dropped by onPurchasesLoaded.
     */
    private val billingClient = BillingClient.newBuilder(context).enablePendingPurchases().setListener(this).build()

    /**
     * Holds the last purchase list from a successful query, and the relay replays it to later
     * subscribers.
     */
    private val purchasesSubject: BehaviorRelay<List<Purchase>> = BehaviorRelay.create()
    private val skuDetailsSubject: BehaviorRelay<List<SkuDetails>> = BehaviorRelay.create()
    /**
     * This is the mapped form of skuDetailsSubject and is filled only by the pipeline built in
     * init.
     */
    private val subscriptionSkuDetailsSubject: BehaviorRelay<List<SubscriptionSkuDetails>> =
        BehaviorRelay.create()

    /**
     * Consecutive equal subscription values from the settings are emitted once.
     */
    private val userSubscriptionFlow: Observable<UserSubscription> = userPreferences.subscriptionFlow
            .distinctUntilChanged()

    init {
        // distinctUntilChanged skips a purchase list equal to the previous one, so a repeated
        // query with no change does not run verification and saving again.
        purchasesSubject.distinctUntilChanged()
                .subscribe(this::onPurchasesLoaded)

        // SKU lists are mapped to the known subscriptions and forwarded into
        // subscriptionSkuDetailsSubject.
        skuDetailsSubject.distinctUntilChanged()
                .map(SkuDetailsMapper)
                .subscribe(subscriptionSkuDetailsSubject)

        // The pipelines are subscribed before the first connection starts, so the first query
        // results pass through them.
        refreshOrConnect()
    }

    /**
     * Returns true if the subscription has been verified through Google Play Billing. Otherwise, returns false.
     */
    private fun verifyPurchaseSignature(purchase: Purchase): Boolean {
        // If the key string is not valid base64, the decode yields null, no key is built and the
        // method returns false.
        val keyBytes = loadPublicKeyString().decodeBase64()?.toByteArray()
        val key: PublicKey? = if (keyBytes != null) {
            try {
                KeyFactory.getInstance("RSA").generatePublic(X509EncodedKeySpec(keyBytes))
            } catch (e: NoSuchAlgorithmException) {
                // Nothing in particular needs to be done if there is an error verifying purchase.
                crashReporting.reportException(e)
                null
            } catch (e: InvalidKeySpecException) {
                // Nothing in particular needs to be done if there is an error verifying purchase.
                crashReporting.reportException(e)
                null
            }
        } else {
            null
        }
        // The signature arrives base64 encoded, and a malformed value gives null, so the purchase
        // counts as unverified.
        val signatureBytes = purchase.signature.decodeBase64()?.toByteArray()

        var verified = false
        if (key != null && signatureBytes != null) {
            try {
                val signature = Signature.getInstance("SHA1withRSA")
                signature.initVerify(key)
                // The signature covers the exact bytes of the purchase JSON, encoded as UTF-8 by
                // toByteArray.
                signature.update(purchase.originalJson.toByteArray())
                verified = signature.verify(signatureBytes)
            } catch (e: NoSuchAlgorithmException) {
                // Nothing in particular needs to be done if there is an error verifying purchase.
                crashReporting.reportException(e)
            } catch (e: InvalidKeySpecException) {
                // Nothing in particular needs to be done if there is an error verifying purchase.
                crashReporting.reportException(e)
            } catch (e: SignatureException) {
                // Nothing in particular needs to be done if there is an error verifying purchase.
                crashReporting.reportException(e)
            }
        }
        // This stays false on any caught exception and when the key or signature is missing.
        return verified
    }

    // The stored key is base64 encoded with every byte XORed with 0x70.
    private fun loadPublicKeyString(): String {
        // requireNotNull throws IllegalArgumentException if the literal is not valid base64.
        val publicKey = requireNotNull(("QPJxUkB9dnla9jj2h31xcXF1cHPycX9wQPJxenLycXFwww+2+Cdw+/4hH7+FabLmQMZilvUNoaactyo6tFMf7+48INfUWCarNfRePZUplJzzcrcz65awKbN6UlUMx38I7cXTdmipmxwPA4STgRGa/jOO/TukTsG6r+p41ULGJYW5ONWovsYK1of6jiV8d9hXqlMCVnTlDNG3u6yxtB3hkng6k3Q1sRPAhkfCRXkGt697qr4DCPqJzB7DJCVHOAM7tgZCOgOwefS4rhsPLTLug6xle3fneoD1orOJhxOEOAm9UQBXKZwjZM9wj9QmhaLH5XfCDtPelTkiDZEa3IFqY+/Oyv6R+mSgw0ChSX8mz/2enGp+iS95zb3fsuoCD2sSkXJzcXBx").decodeBase64())
        val bytes = publicKey.toByteArray()
        for (i in bytes.indices) {
            bytes[i] = (bytes[i].toInt() xor 0x70).toByte()
        }
        // The unmasked bytes are re-encoded to base64, which is the form verifyPurchaseSignature
        // decodes again.
        return ByteString.of(*bytes).base64()
    }

    /**
     * Called after a new connection succeeds, loading both SKU details and purchases.
     */
    private fun refreshAll() {
        querySkuDetails()
        queryPurchases()
    }

    /**
     * A purchase is kept only if it is in the PURCHASED state, lists at least one known
     * subscription SKU and passes signature verification. For example, given a pending m_2020_3
     * purchase and a purchased m_2020_6 purchase with a valid signature, only the second is kept.
     */
    private fun onPurchasesLoaded(purchases: List<Purchase>) {
        val newSubscriptions = mutableListOf<Purchase>()
        purchases
                .filter {
                    when (it.purchaseState) {
                        Purchase.PurchaseState.PURCHASED -> true
                        else -> false
                    }
                }
                .filter {
                    val skusAreSubs = SubscriptionSkuDetails.skuIds
                    it.skus.any { sku -> skusAreSubs.contains(sku) }
                }
                .forEach { purchase ->
                    if (verifyPurchaseSignature(purchase)) {
                        newSubscriptions.add(purchase)
                    }
                }

        // With no qualifying purchase, including an empty list, the stored state becomes None and
        // replaces any earlier Subscriber value.
        if (newSubscriptions.isNotEmpty()) {
            // Acknowledge any unacknowledged purchases.
            newSubscriptions
                    .filter { !it.isAcknowledged }
                    .forEach { purchase ->
                            val acknowledgeParams = AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.purchaseToken)
                                .build()
                            // The acknowledgement result is ignored.
                            billingClient.acknowledgePurchase(acknowledgeParams) { }
                    }

            // Take the first purchase.
            val purchase = newSubscriptions.first()
            // The stored SKU is the first SKU of the first kept purchase. When several purchases
            // qualify, the others are still acknowledged but not stored.
            val sku = purchase.skus.first()
            val purchaseToken = purchase.purchaseToken

            userPreferences.setSubscription(UserSubscription.Subscriber(sku, purchaseToken))
        } else {
            userPreferences.setSubscription(UserSubscription.None)
        }
    }

    private fun querySkuDetails() {
        // The response code is not checked. A null list is sent as empty, which clears the mapped
        // SKU list for subscribers.
        billingClient.querySkuDetailsAsync(SubscriptionSkuDetails.subsQueryParams) { _, skuDetailsList ->
            skuDetailsSubject.accept(skuDetailsList ?: emptyList())
        }
    }

    private fun queryPurchases() {
        billingClient.queryPurchasesAsync(BillingClient.SkuType.SUBS, ::onPurchasesResult)
    }

    private fun onPurchasesResult(billingResult: BillingResult, purchases: List<Purchase>) {
        // Only an OK response updates the relay. On failure the error is reported and the last
        // saved subscription state is left unchanged.
        when (billingResult.responseCode) {
            BillingClient.BillingResponseCode.OK -> {
                purchasesSubject.accept(purchases)
            }
            else -> {
                crashReporting.reportException(
                    RuntimeException(
                        "Querying purchases failed at UserSubscriptionManager: ${billingResult.debugMessage}"
                    )
                )
            }
        }
    }

    override fun onPurchasesUpdated(
        billingResult: BillingResult,
        purchases: MutableList<Purchase>?
    ) {
        // On success the passed list is not used. All subscription purchases are queried again, so
        // onPurchasesLoaded works from the full list.
        when (billingResult.responseCode) {
            BillingClient.BillingResponseCode.OK -> {
                queryPurchasesOrConnect()
            }
            BillingClient.BillingResponseCode.USER_CANCELED -> {
                // A cancellation is reported like an error and shows the same problem toast.
                crashReporting.reportException(RuntimeException("Subscription flow could not be completed due to user cancelling"))
                Toast.makeText(context, R.string.subscription_purchase_problem, Toast.LENGTH_SHORT).show()
            }
            else -> {
                crashReporting.reportException(RuntimeException(
                        "Subscription flow could not be completed due to unknown error: ${billingResult.debugMessage}"))
                Toast.makeText(context, R.string.subscription_purchase_problem, Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * The relay replays the latest mapped list to each new subscriber.
     */
    val subscriptionSkuDetails: Observable<List<SubscriptionSkuDetails>> get() {
        return subscriptionSkuDetailsSubject.distinctUntilChanged()
    }

    val userSubscription: Observable<UserSubscription> get() {
        return userSubscriptionFlow
    }

    fun launchBillingFlow(activity: Activity, subscriptionSkuDetails: SubscriptionSkuDetails) {
        // A flow is only started on a connected client. Otherwise no connection is attempted here,
        // and the user sees the problem toast.
        if (billingClient.isReady) {
            val builder = BillingFlowParams.newBuilder()
                    .setSkuDetails(subscriptionSkuDetails.skuDetails)
            // An existing subscription turns the purchase into a replacement. For example, a
            // Subscriber on m_2020_1 buying m_2020_3 sends the old purchase token with the
            // WITHOUT_PRORATION mode, while a None user gets a plain purchase.
            val currentSubscription = userPreferences.subscription
            val currentSubscriptionSkuId = when (currentSubscription) {
                is UserSubscription.None -> null
                is UserSubscription.Subscriber ->
                    currentSubscription.skuId
            }
            val currentSubscriptionToken = when (currentSubscription) {
                is UserSubscription.None -> null
                is UserSubscription.Subscriber ->
                    currentSubscription.purchaseToken
            }
            // Both values come from the same Subscriber, and replacement params are added only
            // when both are non-null.
            if (currentSubscriptionSkuId != null && currentSubscriptionToken != null) {
                val updateParams = BillingFlowParams.SubscriptionUpdateParams.newBuilder()
                    .setSubscriptionReplacementMode(BillingFlowParams.SubscriptionUpdateParams.ReplacementMode.WITHOUT_PRORATION)
                    .setOldPurchaseToken(currentSubscriptionToken)
                    .build()
                builder.setSubscriptionUpdateParams(updateParams)
            }
            val flowParams = builder.build()
            // The outcome arrives later through onPurchasesUpdated rather than as a return value
            // here.
            billingClient.launchBillingFlow(activity, flowParams)
        } else {
            crashReporting.reportException(RuntimeException("Subscription flow could not be completed due to billing client not ready"))
            Toast.makeText(context, R.string.subscription_purchase_problem, Toast.LENGTH_SHORT).show()
        }
    }

    fun refreshOrConnect() {
        // When the client is already connected, only SKU details are queried here. The connect
        // path runs refreshAll, which also queries purchases.
        if (billingClient.isReady) {
            querySkuDetails()
        } else {
            billingClient.startConnection(object: BillingClientStateListener {
                override fun onBillingSetupFinished(billingResult: BillingResult) {
                    // A setup result other than OK does nothing, and a disconnection is ignored,
                    // so a later call to this method or to queryPurchasesOrConnect starts a new
                    // connection.
                    when(billingResult.responseCode) {
                        BillingClient.BillingResponseCode.OK -> {
                            refreshAll()
                        }
                    }
                }

                override fun onBillingServiceDisconnected() {
                }
            })
        }
    }

    /**
     * Reloads purchases after a purchase update, connecting first when the client is not ready.
     */
    fun queryPurchasesOrConnect() {
        if (billingClient.isReady) {
            queryPurchases()
        } else {
            billingClient.startConnection(object: BillingClientStateListener {
                override fun onBillingSetupFinished(billingResult: BillingResult) {
                    when(billingResult.responseCode) {
                        BillingClient.BillingResponseCode.OK -> {
                            queryPurchases()
                        }
                    }
                }

                override fun onBillingServiceDisconnected() {
                }
            })
        }
    }

    private object SkuDetailsMapper : (List<SkuDetails>) -> List<SubscriptionSkuDetails> {
        override fun invoke(skuDetailsList: List<SkuDetails>): List<SubscriptionSkuDetails> {
            // SKUs that fromSkuDetails does not recognise are dropped, and the remaining ones keep
            // their order.
            return skuDetailsList.mapNotNullTo(ArrayList(), { SubscriptionSkuDetails.fromSkuDetails(it) })
        }
    }

    companion object
}
