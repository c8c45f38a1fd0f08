/*
 * Opens the settings, FAQ and plans screens after walking the app's start. It checks that widgets
 * write the preferences RefuelingSettings reads and that the app reacts to them, that the Compose
 * FAQ screen shows its texts and closes from its button, and that the plans screen lists prices
 * from the billing service and starts a purchase. Compose reads and taps Compose content through
 * its semantics tree. PlayStore is a Binder that answers the billing library's In-app Billing
 * calls and is registered so the library's bind reaches it. setUp serves remote config and
 * installs PlayStore before any screen opens.
 */
package com.dranotro.smartrefueling

import android.app.Activity
import android.app.Application
import android.app.PendingIntent
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.os.Binder
import android.os.Bundle
import android.os.Looper
import android.os.Parcel
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView
import com.android.billingclient.api.ProxyBillingActivity
import com.dranotro.commons.android.core.ui.widget.CheckBoxPreferenceCheckedTextViewMaterial
import com.dranotro.commons.android.core.ui.widget.ListPreferenceButtonMaterial
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * The settings screen (a changed setting is stored where RefuelingSettings reads it, and the app
 * follows it), the FAQ screen, and the plans screen with a Play Store that sells plans.
 */
@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private val component get() = (app as SmartRefuelingApplication).component
    /**
     * A getter, so each use reads the default preferences afresh.
     */
    private val prefs get() = PreferenceManager.getDefaultSharedPreferences(app)
    private var remoteConfig: AutoCloseable? = null
    /**
     * Set in setUp before each test; the plans test reads the SKUs recorded on it.
     */
    private lateinit var playStore: PlayStore

    @Before
    fun setUp() {
        AppUser.useTestWorkManager()
        // A main weight of 1 and support and ad weights of 0 send the start straight on to the
        // main screen.
        remoteConfig = AppUser.serveRemoteConfig(mapOf("screen_probability_of_main" to 1,
                "screen_probability_of_support_app" to 0, "screen_probability_of_google_admob_app_open_ad" to 0,
                "screen_probability_of_google_admob_interstitial_ad" to 0, "iab_enabled" to true))
        playStore = PlayStore.install(app)
    }

    @After
    fun tearDown() {
        AppUser.closeScreens()
        remoteConfig?.close()
    }

    /** Opens the app through its start to the main screen, then [screen]. */
    private fun <T : Activity> open(screen: Class<T>): T {
        // The launcher start lands on loading, which opens welcome; accepting leads back through
        // loading, whose next screen is awaited but not started, because each test starts the
        // screen it needs directly.
        val welcome = AppUser.start(requireNotNull(AppUser.awaitNext(AppUser.open())))
        welcome.requireViewById<Button>(R.id.acceptButton).performClick()
        AppUser.awaitNext(AppUser.start(requireNotNull(AppUser.awaitNext(welcome))))
        return screen.cast(AppUser.start(Intent(app, screen)))
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** The screen's texts once [shown] holds for them; billing answers from its own threads. */
    private fun awaitTexts(screen: Activity, shown: (List<String>) -> Boolean): List<String> {
        // Polls up to 200 times with 20 ms sleeps, about four seconds, idling the main looper each
        // round so that results posted from billing threads are handled. The last texts are
        // returned even when [shown] never held, so the caller's assertions report what was on
        // screen.
        repeat(200) {
            idle()
            AppUser.texts(screen).let { if (shown(it)) return it }
            Thread.sleep(20)
        }
        return AppUser.texts(screen)
    }

    @Test
    fun aChangedSettingIsStoredAndFollowed() {
        val screen = open(SmartRefuelingSettingsActivity::class.java)
        val settings = component.getRefuelingSettings()

        // High accuracy: stored, and the location tracker asks for precise locations.
        screen.requireViewById<CheckBoxPreferenceCheckedTextViewMaterial>(R.id.highAccuracyLocationButton).performClick()
        idle()
        assertTrue(prefs.getBoolean("PREF_USE_HIGH_ACCURACY_LOCATION", false))
        assertTrue(settings.highAccuracyLocation)
        // Read right after the click and idle, so the tracker must already have changed its
        // request once the setting was stored.
        assertEquals(100, component.getLocationTracker().activePriority)

        // Prices in markers: on a fresh install the box shows what the map reads (none on this
        // low-memory device); a tap turns it over, and the row's icon follows.
        val priceInMarkers = screen.requireViewById<CheckBoxPreferenceCheckedTextViewMaterial>(R.id.iconView)
        val checkBox = priceInMarkers.requireViewById<CheckBox>(R.id.checkBox)
        assertFalse(settings.priceInMarkers)
        assertFalse(checkBox.isChecked)
        priceInMarkers.performClick()
        idle()
        assertTrue(settings.priceInMarkers)
        assertTrue(settings.priceInMarkersFlow.blockingFirst())
        assertTrue(checkBox.isChecked)
        assertEquals(0, priceInMarkers.icon.level)

        // A list setting: the oldest prices shown, picked in its dialog.
        val maxAge = screen.requireViewById<ListPreferenceButtonMaterial>(R.id.settingsView)
        maxAge.performClick()
        idle()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // performItemClick on the row at index 2, with the view taken from the adapter, stands in
        // for a tap; the stored "7" and the summary "1 week" show which entry that row is.
        dialog.listView.performItemClick(dialog.listView.adapter.getView(2, null, dialog.listView), 2, 2)
        idle()
        assertEquals("7", prefs.getString("PREF_MAX_AGE", null))
        assertEquals("1 week", maxAge.summary.toString())

        // Clearing the stored settings puts both widgets back on their defaults.
        prefs.edit().clear().commit()
        // Idling lets the preference listeners run on the main looper before the widgets are
        // checked.
        idle()
        assertFalse(checkBox.isChecked)
        assertEquals("1 month", maxAge.summary.toString())
    }

    @Test
    fun faqScreenShowsItsTitleAndContentAndGoesBack() {
        val screen = open(FAQActivity::class.java)
        idle()
        // The title is looked up in the semantics tree, and the question through AppUser.texts.
        val root = Compose.root(screen)
        assertTrue("Frequently asked questions" in Compose.texts(root))
        assertTrue(AppUser.texts(screen).any { it.startsWith("Where do the prices come from?") })
        // The first node with the Button role is tapped through its click action, which must
        // finish the screen.
        Compose.click(root) { Role.Button == it.config.getOrNull(SemanticsProperties.Role) }
        idle()
        assertTrue(screen.isFinishing)
    }

    @Test
    fun plansScreenShowsTheUnpaidStatusAndStartsTheBillingFlow() {
        val screen = open(UserTypeActivity::class.java)
        // The 3-month price appears only after the billing library has fetched SKU details from
        // PlayStore.
        val texts = awaitTexts(screen) { "3 months for €5.99" in it }
        assertTrue("Free with ads" in texts)
        // "3 months for €5.99" comes from m_2020_3's 5,990,000 micros; "€2.00 a month" is that
        // price over 3 months, 1,996,667 micros rounded to cents.
        assertTrue(texts.containsAll(listOf("Supporter, 3 months", "3 months for €5.99", "€2.00 a month")))
        // There is no subscription because PlayStore's getPurchases answers with empty lists.
        assertTrue(UserSubscription.None == component.getRefuelingSettings().subscription)

        val plans = screen.requireViewById<RecyclerView>(R.id.recyclerView)
        // Searches only the rows now attached; single fails if the title appears in none of them
        // or in several.
        val plan = (0 until plans.childCount).map { plans.getChildAt(it) }
                .single { (it.findViewById<TextView>(R.id.subscriptionTitle)).text == "Supporter, 3 months" }
        plan.performClick()
        // The library launches its ProxyBillingActivity with the buy intent PlayStore returned;
        // Robolectric records the start instead of running it.
        val billing = requireNotNull(shadowOf(screen).nextStartedActivity)
        assertEquals(ProxyBillingActivity::class.java.name, billing.component?.className)
        // getBuyIntent received only the tapped plan's SKU.
        assertEquals(listOf("m_2020_3"), playStore.boughtSkus)
    }
}

/** Reads and works a Compose screen through its semantics tree, as accessibility services do. */
private object Compose {
    /**
     * Searches depth-first from the decor view for the first view that is a RootForTest, the
     * Compose host, and returns its unmerged semantics root, so nodes appear separately and are
     * not merged into their parents. requireNotNull fails when the activity shows no Compose
     * content.
     */
    fun root(activity: Activity): SemanticsNode {
        fun find(view: View): RootForTest? = view as? RootForTest
                ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { find(group.getChildAt(it)) } }
        return requireNotNull(find(activity.window.decorView)).semanticsOwner.unmergedRootSemanticsNode
    }

    /**
     * Pre-order flattening: a node, then each child's subtree in turn.
     */
    private fun nodes(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap(::nodes)

    /**
     * A node's Text property can hold several strings; nodes without one add nothing.
     */
    fun texts(root: SemanticsNode): List<String> =
            nodes(root).flatMap { it.config.getOrNull(SemanticsProperties.Text).orEmpty() }.map { it.text }

    /**
     * Runs the OnClick action of the first matching node in pre-order. first throws if nothing
     * matches, the config lookup throws if that node has no click action, and requireNotNull fails
     * on a null action.
     */
    fun click(root: SemanticsNode, match: (SemanticsNode) -> Boolean) {
        requireNotNull(nodes(root).first(match).config[SemanticsActions.OnClick].action).invoke()
    }
}

/**
 * The Play Store's billing service as the billing library binds it (the In-app Billing AIDL): it
 * sells [PLANS], the user has bought nothing, and a purchase hands back a buy intent.
 */
private class PlayStore : Binder() {
    /**
     * SKUs passed to getBuyIntent, in call order.
     */
    val boughtSkus = mutableListOf<String>()

    /**
     * Each handled call replies in AIDL's layout: no exception, then either an int, or a 1 marking
     * a non-null Bundle followed by the Bundle.
     */
    override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
        // Throws unless the caller first wrote this interface's descriptor.
        data.enforceInterface("com.android.vending.billing.IInAppBillingService")
        // Each case reads the arguments it needs in their parcel order; any other code goes to
        // Binder's own handling.
        val result: Any = when (code) {
            1, 10 -> 0 // isBillingSupported: yes
            2, 901 -> { // getSkuDetails
                // Skips an int and two strings, then the int before the Bundle is read; that int
                // is the marker AIDL writes ahead of a non-null parcelable.
                data.readInt(); data.readString(); data.readString()
                // mapNotNull drops any requested SKU that PLANS does not sell.
                val skus = Bundle.CREATOR.createFromParcel(data.also { it.readInt() }).getStringArrayList("ITEM_ID_LIST").orEmpty()
                response().apply { putStringArrayList("DETAILS_LIST", ArrayList(skus.mapNotNull(PLANS::get))) }
            }
            4, 11 -> response().apply { // getPurchases: none
                listOf("INAPP_PURCHASE_ITEM_LIST", "INAPP_PURCHASE_DATA_LIST", "INAPP_DATA_SIGNATURE_LIST")
                        .forEach { putStringArrayList(it, ArrayList()) }
            }
            8 -> { // getBuyIntent
                data.readInt(); data.readString()
                // The third argument is the SKU, recorded before any reply is written, so
                // boughtSkus lists every buy request.
                boughtSkus += requireNotNull(data.readString())
                // The pending intent opens an empty Intent; the test checks only that the billing
                // activity starts.
                response().apply { putParcelable("BUY_INTENT", PendingIntent.getActivity(RuntimeEnvironment.getApplication(),
                        0, Intent(), PendingIntent.FLAG_IMMUTABLE)) }
            }
            else -> return super.onTransact(code, data, reply, flags)
        }
        requireNotNull(reply).writeNoException()
        // An Int result is written as it is; a Bundle goes out after the 1 that marks it non-null.
        if (result is Int) reply.writeInt(result) else reply.apply { writeInt(1) }.also { (result as Bundle).writeToParcel(it, 0) }
        return true
    }

    /**
     * Every reply bundle carries RESPONSE_CODE 0.
     */
    private fun response() = Bundle().apply { putInt("RESPONSE_CODE", 0) }

    companion object {
        /**
         * Turns each plan into SKU-details JSON keyed by its SKU. For m_2020_3 that gives the
         * title "Supporter, 3 months (Smart Refueling)", price_amount_micros 5990000 in EUR and
         * subscriptionPeriod P3M; the 1-month plan gets the singular "month".
         */
        private val PLANS = listOf(Triple("m_2020_1", 1, 2_490_000L), Triple("m_2020_3", 3, 5_990_000L),
                Triple("m_2020_6", 6, 9_990_000L)).associate { (sku, months, micros) ->
            sku to """{"productId":"$sku","type":"subs","title":"Supporter, $months month${if (months > 1) "s" else ""} (Smart Refueling)",""" +
                    """"price_amount_micros":$micros,"price_currency_code":"EUR","subscriptionPeriod":"P${months}M"}"""
        }

        /** Puts the store on the device, where the billing library finds and binds it. */
        fun install(app: Application): PlayStore {
            val store = PlayStore()
            val service = ComponentName("com.android.vending", "com.android.vending.billing.InAppBillingService")
            // The package manager must list the service and resolve the BIND action to it, or no
            // billing service is found; the binding shadow then hands this binder to any
            // bindService for that component.
            shadowOf(app.packageManager).addServiceIfNotPresent(service)
            shadowOf(app.packageManager).addIntentFilterForService(service, IntentFilter("com.android.vending.billing.InAppBillingService.BIND"))
            shadowOf(app).setComponentNameAndServiceForBindService(service, store)
            return store
        }
    }
}
