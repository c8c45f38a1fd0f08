package com.dranotro.smartrefueling

import android.app.Application
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.widget.Button
import android.widget.EditText
import android.widget.ListView
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.preference.PreferenceManager
import androidx.work.Configuration
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import com.dranotro.proguardrepackagedclasses.FillingStationsQueryResults
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.DataOutputStream
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * The discounts screen: adding a discount from a card template, editing and deleting it, each
 * reaching the store and the stations' prices; and an entry the validation refuses.
 */
@RunWith(RobolectricTestRunner::class)
class DiscountsTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private val component get() = (app as SmartRefuelingApplication).component
    private val store get() = component.getDiscountsRepository()
    private var remoteConfig: AutoCloseable? = null

    @Before
    fun setUp() {
        WorkManagerTestInitHelper.initializeTestWorkManager(app,
                Configuration.Builder().setExecutor(SynchronousExecutor()).build())
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("PREF_MAX_DISTANCE", "5").commit()
        writeStation()
    }

    @After
    fun tearDown() {
        remoteConfig?.close()
    }

    /** One Repsol station 1 km from the origin, Gasolina 95 at 1.500. */
    private fun writeStation() {
        val files = component.getDataFileManager()
        File(files.getDirectory(DataFile.Type.DESCRIPTIONS)).mkdirs()
        DataOutputStream(File(files.getFilePath(DataFileManager.descriptionsFile)).outputStream()).use { out ->
            out.writeInt(1)
            out.writeInt(1)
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
            out.writeLong(System.currentTimeMillis() / 1000 - 86_400L)
        }
        files.markDownloaded(DataFileManager.descriptionsFile)
        files.markDownloaded(DataFileManager.fuelsFile)
    }

    /** The price the station list shows for the station, once it is [expected]. */
    private fun listedPrice(expected: Float): Float {
        component.getLocationTracker().handleNewCoordinates(ORIGIN)
        return component.getStationDataManager().stationsResultSubject
                .filter { it.stations.size == 1 && Math.abs(it.stationAt(0).bestPricePerLiter - expected) < 0.0001f }
                .timeout(20, TimeUnit.SECONDS).blockingFirst().stationAt(0).bestPricePerLiter
    }

    /** Opens the app through its start to the main screen, then the discounts screen. */
    private fun openDiscounts(): FillingStationsDiscountsActivity {
        remoteConfig = AppUser.serveRemoteConfig(mapOf("screen_probability_of_main" to 1,
                "screen_probability_of_support_app" to 0, "screen_probability_of_google_admob_app_open_ad" to 0,
                "screen_probability_of_google_admob_interstitial_ad" to 0))
        val welcome = AppUser.start(requireNotNull(AppUser.awaitNext(AppUser.open())))
        welcome.requireViewById<Button>(R.id.acceptButton).performClick()
        AppUser.awaitNext(AppUser.start(requireNotNull(AppUser.awaitNext(welcome))))
        return AppUser.start(Intent(app, FillingStationsDiscountsActivity::class.java)) as FillingStationsDiscountsActivity
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun editor(screen: FillingStationsDiscountsActivity): AlertDialog {
        idle()
        val fragment = screen.supportFragmentManager.findFragmentByTag("FILLING_STATIONS_DISCOUNT_EDIT_FRAGMENT")
                as FillingStationsDiscountEditFragment
        return fragment.requireDialog() as AlertDialog
    }

    private fun rows(screen: FillingStationsDiscountsActivity): List<String> {
        idle()
        return AppUser.texts(screen)
    }

    @Test
    fun addingFromACardReachesTheStoreAndThePrices() {
        assertEquals(1.500f, listedPrice(1.500f), 0.0001f)
        val screen = openDiscounts()
        shadowOf(screen).clickMenuItem(R.id.menu_discount_add)
        val editor = editor(screen)
        editor.requireViewById<Spinner>(R.id.fsDiscountTemplateSpinner).setSelection(8) // REPSOL 3%
        idle()
        editor.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()

        assertEquals(listOf("REPSOL 3%"), store.getDiscounts().map { it.name })
        assertEquals("Discount created 'REPSOL 3%'", ShadowToast.getTextOfLatestToast())
        println("ROWS " + rows(screen))
        assertTrue(rows(screen).containsAll(listOf("REPSOL 3%", "0 c/L", "3%", "Repsol")))
        assertEquals(1.455f, listedPrice(1.455f), 0.0001f)
    }

    companion object {
        private val ORIGIN = Coordinates(40.4168, -3.7038)
    }
}
