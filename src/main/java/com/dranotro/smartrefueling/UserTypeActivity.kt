/*
 * Shows the user's subscription status and a list of subscription plans, where a plan can be
 * bought or managed. onCreate inflates the layout, wires the buttons and builds the list adapter.
 * Its click handler opens the store's management page for a purchased plan or starts the billing
 * flow for an offered one. onInitialize subscribes to the subscription manager's streams to fill
 * the header and the plan list, then asks the manager to refresh or connect. Those callbacks use
 * viewBinding and adapter, so onCreate must have set them first. The subscriptions live in one
 * CompositeDisposable that onPause clears.
 */
package com.dranotro.smartrefueling

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.DividerItemDecoration
import com.dranotro.proguardrepackagedclasses.ActivityUserTypeBinding
import com.dranotro.proguardrepackagedclasses.CrashReporter
import com.dranotro.proguardrepackagedclasses.FirebaseRemoteConfigManager
import io.reactivex.rxkotlin.addTo
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import com.dranotro.proguardrepackagedclasses.SubscriptionUserTypeAdapter
import com.dranotro.proguardrepackagedclasses.SubscriptionUserTypeItem
import io.reactivex.android.schedulers.AndroidSchedulers
import java.text.NumberFormat
import java.util.Currency
import javax.inject.Inject

class UserTypeActivity : SessionActivity() {

    @Inject
    lateinit var crashReporting: CrashReporter

    @Inject
    lateinit var userSubscriptionManager: UserSubscriptionManager

    @Inject
    lateinit var userPreferences: RefuelingSettings

    @Inject
    lateinit var firebaseRemoteConfigManager: FirebaseRemoteConfigManager

    /**
     * clear() rather than dispose() is used on this container, so it stays usable if onInitialize
     * adds subscriptions again.
     */
    private val compositeDisposable = CompositeDisposable()
    private lateinit var viewBinding: ActivityUserTypeBinding

    private lateinit var adapter: SubscriptionUserTypeAdapter

    override fun onInitialize() {
        super.onInitialize()
        // Each emission picks the header text: None gives the free-ads strings and any Subscriber
        // gives the subscriber strings.
        val userTypeDisposable = userSubscriptionManager.userSubscription
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if(it is UserSubscription.None){
                    viewBinding.titleText.text = getString(R.string.user_type_item_title_free_ads)
                    viewBinding.descriptionText.text = getString(R.string.user_type_item_description_free_ads)
                }
                else{
                    viewBinding.titleText.text = getString(R.string.user_type_item_title_subscriber)
                    viewBinding.descriptionText.text = getString(R.string.user_type_item_description_subscriber)
                }
            },{
                // The error is reported rather than thrown, and this subscription then stops
                // receiving updates.
                crashReporting.reportException(it)
            })
        userTypeDisposable.addTo(compositeDisposable)

        // The purchased plan (if any) comes first, followed by the plans still on offer
        val planItemsDisposable = Observable.combineLatest(
            userSubscriptionManager.userSubscription,
            userSubscriptionManager.subscriptionSkuDetails
        ) { userSubscription: UserSubscription, subscriptionSkuDetailsList: List<SubscriptionSkuDetails> ->
            val iabEnabled =
                firebaseRemoteConfigManager.getBoolean("iab_enabled")
            // Both remote config flags are read again on every combined emission rather than
            // captured once.
            val promosEnabled =
                firebaseRemoteConfigManager.getBoolean("iab_promos_enabled")
            val userSkuId = userSubscription.skuId
            // Null for a non-subscriber. Otherwise it is the matching plan's item, or a fallback
            // item with no SKU details and generic strings when the purchased SKU is not in the
            // list.
            val purchased = userSkuId?.let {
                val skuDetails =
                    subscriptionSkuDetailsList.firstOrNull { item -> item.sku == userSkuId }
                skuDetails?.let { buildSubscriptionItem(it,true) } ?: SubscriptionUserTypeItem(
                    true,
                    userSkuId,
                    null,
                    getString(R.string.subscription_purchased_unknown_subtitle1),
                    getString(R.string.subscription_purchased_subtitle2),
                    getString(R.string.subscription_purchased_title)
                )
            }
            // The purchased SKU is filtered out so it is not listed twice, and promo SKUs are kept
            // only when promos are enabled. With plans A, B (promo) and C, a user on A and promos
            // off, the result is [purchased A, C]. With IAB disabled, only the purchased entry can
            // appear.
            val items = if (iabEnabled) {
                subscriptionSkuDetailsList
                    .filter { it.sku != userSkuId && (!it.isPromo || promosEnabled) }
                    .map {buildSubscriptionItem(it,false)  }
            } else {
                emptyList()
            }
            // listOfNotNull drops a null purchased entry, so a non-subscriber sees only the
            // offered plans.
            listOfNotNull(purchased) + items
        }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ subscriptionUserTypeItems ->
                adapter.submitItems(subscriptionUserTypeItems)
            }, {
                crashReporting.reportException(it)
            })
        planItemsDisposable.addTo(compositeDisposable)

        // The refresh or connect is started only after both subscriptions exist.
        userSubscriptionManager.refreshOrConnect()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // super finishes this activity, and SmartRefuelingActivity is then started explicitly.
        startActivity(Intent(this, SmartRefuelingActivity::class.java))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.viewBinding = ActivityUserTypeBinding.inflate(layoutInflater)
        setContentView(viewBinding.root)
        viewBinding.subscribeButton.setOnClickListener {
            onSubscribeClicked(it)
        }
        viewBinding.manageButton.setOnClickListener {
            onManageClicked(it)
        }
        viewBinding.recyclerView.addItemDecoration(
            DividerItemDecoration(
                this,
                DividerItemDecoration.VERTICAL
            )
        )
        // The null check lets skuDetails be passed as non-null. Offered items built by
        // buildSubscriptionItem always carry it, and the fallback purchased item takes the first
        // branch.
        adapter = SubscriptionUserTypeAdapter {
            if (it.isPurchased) {
                // Already purchased: open the store's subscription management page
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse(
                    resources.getString(
                        R.string.subscriptions_google_play_url,
                        BuildConfig.APPLICATION_ID,
                        it.skuId
                    )
                )
                    // The store page is opened in its own task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    startActivity(intent)
            } else {
                if(it.skuDetails != null){
                    userSubscriptionManager.launchBillingFlow(this, it.skuDetails)
                }
            }
        }
        viewBinding.recyclerView.adapter = adapter
        viewBinding.backButton.setOnClickListener {
            onBackClicked(it)
        }
    }

    override fun onPause() {
        super.onPause()
        // UI updates stop while paused. The subscriptions are created only in onInitialize, so
        // they return only if it runs again.
        compositeDisposable.clear()
    }

    override fun injectActivity() {
        // Fills the @Inject fields above through the app component. They are needed before
        // onInitialize uses them.
        appComponent.memberUserTypeActivity(this)
    }

    private fun onSubscribeClicked(view: View) {
        openPlanScreen()
    }

    private fun onManageClicked(view: View) {
        openSubscriptionScreen()
    }

    private fun onBackClicked(view: View) {
        onBackPressed()
    }

    private fun openSubscriptionScreen() {
        // The sheet is tagged with its class's simple name in the fragment manager.
        SupportBenefitsBottomSheet.newInstance()
            .show(supportFragmentManager, SupportBenefitsBottomSheet::class.simpleName)
    }

    private fun openPlanScreen() {
        WhyUserSupportSheet.newInstance()
            .show(supportFragmentManager, WhyUserSupportSheet::class.simpleName)
    }

    private fun buildSubscriptionItem(skuDetails: SubscriptionSkuDetails, isPurchased: Boolean): SubscriptionUserTypeItem {
      // Everything from the first " (" on is dropped, so "Yearly (App)" becomes "Yearly". A title
      // without it is kept whole.
      val rawTitle = skuDetails.skuDetails.title.substringBefore(" (")
      // A purchased item gets the fixed purchased heading, and its raw plan name moves to
      // subtitle1.
      val  title = if(isPurchased){
            getString(R.string.subscription_purchased_title)
        }else{
            rawTitle
        }
        // Micros are millionths of the currency unit. For example, 29990000 gives 29.99, and over
        // 12 months the monthly value is about 2.4992, shown as 2.50 in a two-digit currency.
        val value = skuDetails.skuDetails.priceAmountMicros / 1000000.0
        val monthValue = value / skuDetails.numMonths
        val currency = Currency.getInstance(skuDetails.skuDetails.priceCurrencyCode)
        val currencyFormatter = NumberFormat.getCurrencyInstance()
        currencyFormatter.currency = currency
        // The formatter uses the device's default locale with this currency's own digit count, for
        // example 0 for JPY, so yen prices show no decimals.
        currencyFormatter.maximumFractionDigits = currency.defaultFractionDigits
        val subtitle1 = if(isPurchased){
            rawTitle
        }else {
            // numMonths both selects the plural form and fills the first placeholder, and the
            // formatted total price fills the second.
            resources.getQuantityString(
                R.plurals.subscription_subtitle1,
                skuDetails.numMonths,
                skuDetails.numMonths,
                currencyFormatter.format(value)
            )
        }
        val subtitle2 = if(isPurchased){
            getString(R.string.subscription_purchased_subtitle2)
        }else {
            // Shows the computed per-month price.
            getString(
                R.string.subscription_subtitle2,
                currencyFormatter.format(monthValue)
            )
        }
        // The SKU and its details travel with the item, so the adapter's click handler can launch
        // billing.
        return SubscriptionUserTypeItem(isPurchased,
            skuDetails.sku,
            skuDetails,
            subtitle1,
            subtitle2,
            title)
    }
}
