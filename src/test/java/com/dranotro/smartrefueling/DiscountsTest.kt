/*
 * Drives the discounts screen through its edit dialog and checks each change twice: in the
 * repository, and in the price the station list computes. setUp caps the distance preference at 5
 * and writes one station's descriptions and fuels files directly, then marks them downloaded.
 * assertListedPrice sets the origin and blocks until the station manager publishes that single
 * station at the expected best price. openDiscounts first walks the app's start screens with a
 * remote config that leads to the main screen. The tests then open the editor and press its
 * buttons, idling the main looper after each step so that dialog handlers and list refreshes run
 * before the asserts.
 */
package com.dranotro.smartrefueling

import android.app.Application
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ListView
import android.widget.Spinner
import androidx.appcompat.app.AlertDialog
import androidx.preference.PreferenceManager
import java.io.DataOutputStream
import java.io.File
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * The discounts screen: adding a discount from a card template, editing and deleting it, each
 * reaching the store and the stations' prices; and the entries the editor refuses.
 */
@RunWith(RobolectricTestRunner::class)
class DiscountsTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private val component get() = (app as SmartRefuelingApplication).component
    /**
     * A getter, so it reads the repository from the component each time it is used.
     */
    private val store get() = component.getDiscountsRepository()
    /**
     * Set by openDiscounts and closed in tearDown.
     */
    private var remoteConfig: AutoCloseable? = null

    @Before
    fun setUp() {
        AppUser.useTestWorkManager()
        // commit writes synchronously, so the limit is stored before any query; the written
        // station, 1 km away, lies within it.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("PREF_MAX_DISTANCE", "5").commit()
        writeStation()
    }

    @After
    fun tearDown() {
        // Closes the screens the test left open, then the config server if openDiscounts started
        // one.
        AppUser.closeScreens()
        remoteConfig?.close()
    }

    /** One Repsol station 1 km from the origin, Gasolina 95 at 1.500. */
    private fun writeStation() {
        val files = component.getDataFileManager()
        File(files.getDirectory(DataFile.Type.DESCRIPTIONS)).mkdirs()
        DataOutputStream(File(files.getFilePath(DataFileManager.descriptionsFile)).outputStream()).use { out ->
            out.writeInt(1)
            out.writeInt(1)
            // One degree of latitude spans about 111.195 km, so adding 1/111.195 of a degree puts
            // the station 1 km north of ORIGIN.
            out.writeDouble(ORIGIN.latitude + 1 / 111.195)
            out.writeDouble(ORIGIN.longitude)
            listOf("MADRID", "Madrid", "Calle 1", "Station 1", "").forEach(out::writeUTF)
            out.writeInt(0)
            out.writeUTF("24H")
            out.writeInt(28001)
            out.writeInt(1)
            out.writeInt(1)
        }
        DataOutputStream(File(files.getFilePath(DataFileManager.fuelsFile)).outputStream()).use { out ->
            out.writeInt(1)
            out.writeInt(1)
            out.writeInt(1)
            out.writeInt(FuelType.GASOLINA_95.index)
            out.writeInt(1)
            out.writeInt(1500)
            // Seconds since the epoch, one day back from now.
            out.writeLong(System.currentTimeMillis() / 1000 - 86_400L)
        }
        // Called after use has closed both streams, so the files are complete when they are
        // marked.
        files.markDownloaded(DataFileManager.descriptionsFile)
        files.markDownloaded(DataFileManager.fuelsFile)
    }

    /** Waits until the station list's data gives the station the [expected] price. */
    private fun assertListedPrice(expected: Float) {
        // Puts the device at ORIGIN before waiting for a result.
        component.getLocationTracker().handleNewCoordinates(ORIGIN)
        // Results with other prices are skipped, for example those published before a discount
        // change reaches the manager. timeout makes blockingFirst throw if the expected price does
        // not appear within 20 seconds.
        component.getStationDataManager().stationsResultSubject
                .filter { it.stations.size == 1 && Math.abs(it.stationAt(0).bestPricePerLiter - expected) < 0.0001f }
                .timeout(20, TimeUnit.SECONDS).blockingFirst()
    }

    /** Opens the app through its start to the main screen, then the discounts screen. */
    private fun openDiscounts(): FillingStationsDiscountsActivity {
        // Main screen weight 1, support app and ad screens 0, so the start always leads to the
        // main screen; the returned handle is kept for tearDown.
        remoteConfig = AppUser.serveRemoteConfig(mapOf("screen_probability_of_main" to 1,
                "screen_probability_of_support_app" to 0, "screen_probability_of_google_admob_app_open_ad" to 0,
                "screen_probability_of_google_admob_interstitial_ad" to 0))
        // AppUser.open launches the app and awaitNext yields the next screen it starts, the
        // welcome screen. requireNotNull fails the test if no screen follows.
        val welcome = AppUser.start(requireNotNull(AppUser.awaitNext(AppUser.open())))
        welcome.requireViewById<Button>(R.id.acceptButton).performClick()
        // The screen after the welcome screen is started and awaited too, so the start sequence
        // has ended before the discounts screen opens.
        AppUser.awaitNext(AppUser.start(requireNotNull(AppUser.awaitNext(welcome))))
        return AppUser.start(Intent(app, FillingStationsDiscountsActivity::class.java)) as FillingStationsDiscountsActivity
    }

    /**
     * Runs every task queued on the main looper; dialog clicks and list refreshes are posted
     * there.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun editor(screen: FillingStationsDiscountsActivity): AlertDialog {
        // Idles first, so a dialog fragment just shown by a menu or list click is attached before
        // the lookup.
        idle()
        // The cast throws if the editor fragment is not showing.
        val fragment = screen.supportFragmentManager.findFragmentByTag("FILLING_STATIONS_DISCOUNT_EDIT_FRAGMENT")
                as FillingStationsDiscountEditFragment
        return fragment.requireDialog() as AlertDialog
    }

    /** Clicks a button of [dialog], which AlertDialog answers on the main looper. */
    private fun click(dialog: AlertDialog, button: Int) {
        dialog.getButton(button).performClick()
        idle()
    }

    private fun rows(screen: FillingStationsDiscountsActivity): List<String> {
        idle()
        return AppUser.texts(screen)
    }

    /** Opens the editor on the first listed discount. */
    private fun editFirst(screen: FillingStationsDiscountsActivity): AlertDialog {
        val list = screen.requireViewById<ListView>(android.R.id.list)
        // performItemClick with a freshly built row for position 0 fires the list's item listener,
        // which opens the editor.
        list.performItemClick(list.adapter.getView(0, null, list), 0, 0)
        return editor(screen)
    }

    /**
     * Puts a 0-cent, 3 percent Repsol discount straight into the repository, without going through
     * the screen.
     */
    private fun storeRepsol3() = store.add(FillingStationsDiscount("REPSOL 3%", 0f, 3f, false,
            mutableSetOf(FillingStation.Brand.REPSOL)))

    @Test
    fun addingFromACardReachesTheStoreAndThePrices() {
        // The baseline, before any discount exists, so that the later price shows the change.
        assertListedPrice(1.500f)
        val screen = openDiscounts()
        shadowOf(screen).clickMenuItem(R.id.menu_discount_add)
        val editor = editor(screen)
        editor.requireViewById<Spinner>(R.id.fsDiscountTemplateSpinner).setSelection(8) // REPSOL 3%
        // Idling lets the spinner's selection listener fill the fields from the template before
        // the dialog is confirmed.
        idle()
        click(editor, DialogInterface.BUTTON_POSITIVE)

        assertEquals(listOf("REPSOL 3%"), store.getDiscounts().map { it.name })
        assertEquals("Discount created 'REPSOL 3%'", ShadowToast.getTextOfLatestToast())
        // The row shows the name, the cents, the percent and the template's brands, which go
        // beyond Repsol alone.
        assertTrue(rows(screen).containsAll(listOf("REPSOL 3%", "0 c/L", "3%", "Campsa, Petronor, Repsol")))
        // 1.500 less 3 percent: 1.500 × 0.97 = 1.455.
        assertListedPrice(1.455f)
    }

    @Test
    fun editingReachesTheStoreAndThePrices() {
        storeRepsol3()
        val screen = openDiscounts()
        val editor = editFirst(screen)
        editor.requireViewById<EditText>(R.id.fsDiscountName).setText("REPSOL 5%")
        editor.requireViewById<EditText>(R.id.fsDiscountPercent).setText("5")
        click(editor, DialogInterface.BUTTON_POSITIVE)

        assertEquals(listOf("REPSOL 5%"), store.getDiscounts().map { it.name })
        // The toast names both the old name and the new one.
        assertEquals("Discount updated 'REPSOL 3%' renamed to 'REPSOL 5%'", ShadowToast.getTextOfLatestToast())
        assertTrue(rows(screen).containsAll(listOf("REPSOL 5%", "5%", "Repsol")))
        // 1.500 less 5 percent: 1.500 × 0.95 = 1.425.
        assertListedPrice(1.425f)
    }

    @Test
    fun deletingReachesTheStoreAndThePrices() {
        storeRepsol3()
        // Checks that the discount is in effect before it is deleted.
        assertListedPrice(1.455f)
        val screen = openDiscounts()
        // The editor's neutral button deletes the discount.
        click(editFirst(screen), DialogInterface.BUTTON_NEUTRAL)

        assertTrue(store.getDiscounts().isEmpty())
        assertEquals("Discount deleted 'REPSOL 3%'", ShadowToast.getTextOfLatestToast())
        assertTrue("REPSOL 3%" !in rows(screen))
        // With no discount left, the price returns to the written 1.500.
        assertListedPrice(1.500f)
    }

    @Test
    fun anEmptyNameIsRefusedWithItsMessage() {
        storeRepsol3()
        val screen = openDiscounts()
        val editor = editFirst(screen)
        val name = editor.requireViewById<EditText>(R.id.fsDiscountName)
        name.setText("")
        click(editor, DialogInterface.BUTTON_POSITIVE)

        // The refusal shows as an error on the name field; the dialog stays open and the stored
        // discount keeps its old name.
        assertEquals("The name must have 1 to 20 characters", name.error.toString())
        assertTrue(editor.isShowing)
        assertEquals(listOf("REPSOL 3%"), store.getDiscounts().map { it.name })
    }

    @Test
    fun aDiscountNeedsAValidAmountAndABrand() {
        val screen = openDiscounts()
        shadowOf(screen).clickMenuItem(R.id.menu_discount_add)
        val editor = editor(screen)
        editor.requireViewById<EditText>(R.id.fsDiscountName).setText("MY CARD")
        click(editor, DialogInterface.BUTTON_POSITIVE)
        // A name alone, with neither cents nor percent, is refused with a toast.
        assertEquals("Give the cents, the percent or both", ShadowToast.getTextOfLatestToast())

        val cents = editor.requireViewById<EditText>(R.id.fsDiscountCents)
        // A lone dot is not a number, so the cents field gets an error that begins with the range
        // message.
        cents.setText(".")
        click(editor, DialogInterface.BUTTON_POSITIVE)
        assertTrue(cents.error.startsWith("The cents must be between 0 and 50"))

        // A valid amount now, but no brand has been picked yet.
        cents.setText("4")
        click(editor, DialogInterface.BUTTON_POSITIVE)
        assertEquals("Choose at least one brand", ShadowToast.getTextOfLatestToast())
        assertTrue(store.getDiscounts().isEmpty())

        // The brands picker: Repsol, confirmed.
        editor.requireViewById<View>(R.id.fsDiscountBrands).performClick()
        // The brands picker is the latest dialog shown.
        val brands = ShadowDialog.getLatestDialog() as AlertDialog
        brands.listView.performItemClick(brands.listView.adapter.getView(19, null, brands.listView), 19, 19)
        click(brands, DialogInterface.BUTTON_POSITIVE)
        // Only once the picker is confirmed does the editor's positive button store the discount.
        click(editor, DialogInterface.BUTTON_POSITIVE)
        assertEquals(setOf(FillingStation.Brand.REPSOL), store.getDiscounts().single().brands)
        // 1.500 less 4 cents gives 1.460.
        assertListedPrice(1.460f)
    }

    companion object {
        /**
         * Central Madrid; the written station lies 1 km north of it.
         */
        private val ORIGIN = Coordinates(40.4168, -3.7038)
    }
}
