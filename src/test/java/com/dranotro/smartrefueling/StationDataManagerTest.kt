/*
 * Writes the descriptions and fuel-price files in the binary layout the parsers read and marks
 * them downloaded. It then sets a position so StationDataManager queries them, and reads the list
 * from its result subject. Each station in ROWS, plus station 7, is built to pass or fail one
 * filter: range, price age, restricted access, fuel type, fuel record or brand. setUp limits the
 * range to 5 km and hides private stations, and each test changes a preference and checks the fids
 * in order. The last test checks the boot service and the periodic download schedule instead.
 */
package com.dranotro.smartrefueling

import android.app.Application
import androidx.preference.PreferenceManager
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.dranotro.proguardrepackagedclasses.DiscountsRepository
import com.dranotro.proguardrepackagedclasses.FillingStationsQueryResults
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.DataOutputStream
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * The station query through the app's graph, on small data files written here in the parsers'
 * format, and the scheduling of the periodic downloads.
 */
@RunWith(RobolectricTestRunner::class)
class StationDataManagerTest {
    /** A station [km] north of the origin, with a Gasolina 95 price (0: diesel only). */
    private data class Row(val fid: Int, val brand: Int, val restricted: Boolean, val km: Double,
                           val price: Int, val days: Int = 1)

    private val app: Application = RuntimeEnvironment.getApplication()
    private val component get() = (app as SmartRefuelingApplication).component
    private val prefs get() = PreferenceManager.getDefaultSharedPreferences(app)

    @Before
    fun setUp() {
        AppUser.useTestWorkManager()
        prefs.edit().putString("PREF_MAX_DISTANCE", "5").putBoolean("PREF_SHOW_PRIVATE", false).commit()
    }

    private fun writeStations() {
        val dataFileManager = component.getDataFileManager()
        // The directory must exist before the output stream opens the file.
        File(dataFileManager.getDirectory(DataFile.Type.DESCRIPTIONS)).mkdirs()
        DataOutputStream(File(dataFileManager.getFilePath(DataFileManager.descriptionsFile)).outputStream()).use { out ->
            // Station 7 has no fuel record, so the join drops it.
            out.writeInt(ROWS.size + 1)
            for ((fid, brand, restricted, km) in ROWS + Row(7, 1, false, 0.2, 0)) {
                out.writeInt(fid)
                // Dividing by 111.195 turns kilometres into degrees of latitude: row 2's 2.0 km
                // puts it about 0.018° north, with the longitude unchanged.
                out.writeDouble(ORIGIN.latitude + km / 111.195)
                out.writeDouble(ORIGIN.longitude)
                // Five strings, the last one empty, in the order the parser reads them.
                listOf("MADRID", "Madrid", "Calle $fid", "Station $fid", "").forEach(out::writeUTF)
                out.writeInt(if (restricted) 1 else 0)
                out.writeUTF("24H")
                out.writeInt(28001)
                out.writeInt(1)
                out.writeInt(brand)
            }
        }
        DataOutputStream(File(dataFileManager.getFilePath(DataFileManager.fuelsFile)).outputStream()).use { out ->
            out.writeInt(ROWS.size)
            for (row in ROWS) {
                out.writeInt(row.fid)
                out.writeInt(1)
                // Rows with price 0 get a Diesel record instead, so they have a price but none for
                // Gasolina 95.
                out.writeInt(if (row.price > 0) FuelType.GASOLINA_95.index else FuelType.DIESEL.index)
                out.writeInt(1)
                // The price is in thousandths: 1500 is €1.50 a litre, and the Diesel fallback is
                // 1400.
                out.writeInt(if (row.price > 0) row.price else 1400)
                // Epoch seconds row.days days ago; row 5's 60 days puts its price past the age
                // limit.
                out.writeLong(System.currentTimeMillis() / 1000 - row.days * 86_400L)
            }
        }
        // Marked only after both files have been fully written and closed.
        dataFileManager.markDownloaded(DataFileManager.descriptionsFile)
        dataFileManager.markDownloaded(DataFileManager.fuelsFile)
    }

    private fun results(until: (FillingStationsQueryResults) -> Boolean = { true }): FillingStationsQueryResults {
        val stationDataManager = component.getStationDataManager()
        // A new position starts a query around ORIGIN; blockingFirst throws if no result passing
        // [until] arrives within 20 seconds.
        component.getLocationTracker().handleNewCoordinates(ORIGIN)
        return stationDataManager.stationsResultSubject.filter(until).timeout(20, TimeUnit.SECONDS).blockingFirst()
    }

    private val FillingStationsQueryResults.fids get() = stations.map { it.fid }

    @Test
    fun keepsPricedRecentPublicStationsInRangeCheapestFirst() {
        writeStations()
        // Stations 1 (€1.50, 1 km) and 2 (€1.45, 2 km) pass. 3 is restricted, 4 lies 20 km away
        // beyond the 5 km range, 5's price is 60 days old, 6 has no Gasolina 95 and 7 no fuel
        // record. Cheapest first gives 2, 1.
        assertEquals(listOf(2, 1), results().fids)
    }

    @Test
    fun brandsPrivateStationsAndDistanceOrder() {
        writeStations()
        // REPSOL and BP select stations 1 and 3, showing private stations brings 3 back, and
        // criterion "1" orders by distance: 1 at 1.0 km before 3 at 1.5 km.
        prefs.edit().putString("PREF_BRANDS", "REPSOL|BP").putBoolean("PREF_SHOW_PRIVATE", true)
                .putString("PREF_SORT_CRITERION_STANDARD", "1").commit()
        assertEquals(listOf(1, 3), results().fids)
    }

    @Test
    fun discountsApplyOnlyWhileEnabled() {
        writeStations()
        // Stored before the graph builds its store, which reads it back.
        DiscountsRepository(app).add(FillingStationsDiscount("REPSOL 10c", 10f, 0f, false,
                setOf(FillingStation.Brand.REPSOL)))
        // The 10-cent Repsol discount takes station 1 from 1.50 to 1.40, below Cepsa's 1.45, so
        // station 1 now leads.
        val discounted = results()
        assertEquals(listOf(1, 2), discounted.fids)
        assertEquals(1.40f, discounted.stationAt(0).bestPricePerLiter, 0.0001f)
        assertEquals("REPSOL 10c", discounted.stationAt(0).discount.name)

        prefs.edit().putBoolean("PREF_APPLY_DISCOUNTS", false).commit()
        // Waiting for the order to return to 2, 1 skips any list computed before the change.
        val plain = results { it.fids == listOf(2, 1) }
        // Station 1 is back at 1.50 with no discount attached.
        assertEquals(1.50f, plain.stationAt(1).bestPricePerLiter, 0.0001f)
        assertNull(plain.stationAt(1).discount)
    }

    @Test
    fun bootClearsHistoryAndPeriodicWorkFollowsTheSetting() {
        // A leftover file in the historical directory, which the boot work must remove.
        val history = File(component.getDataFileManager().getDirectory(DataFile.Type.HISTORICAL), "1.dat")
        history.parentFile!!.mkdirs()
        history.writeText("old")
        // The deletion and the enqueued work are checked right after this start command returns.
        Robolectric.buildService(SmartRefuelingBootService::class.java).create().startCommand(0, 1)
        assertFalse(history.exists())
        assertEquals(WorkInfo.State.ENQUEUED, periodicState(DataFileManager.descriptionsFile))
        assertEquals(WorkInfo.State.ENQUEUED, periodicState(DataFileManager.fuelsFile))

        prefs.edit().putBoolean("PREF_AUTO_UPDATE", false).commit()
        // With auto update off, refreshing cancels the periodic fuels download.
        component.getStationDataManager().refreshScheduledWork()
        assertEquals(WorkInfo.State.CANCELLED, periodicState(DataFileManager.fuelsFile))
    }

    /**
     * single fails unless exactly one work info exists under the periodic work's unique name.
     */
    private fun periodicState(dataFile: DataFile) = WorkManager.getInstance(app)
            .getWorkInfosForUniqueWork(component.getDataFileManager().getPeriodicWorkName(dataFile)).get().single().state

    companion object {
        private val ORIGIN = Coordinates(40.4168, -3.7038)
        /**
         * Brand ints follow the names noted beside each row, and each row is built to meet or fail
         * one filter.
         */
        private val ROWS = listOf(
                Row(1, 1, false, 1.0, 1500),            // Repsol
                Row(2, 2, false, 2.0, 1450),            // Cepsa
                Row(3, 7, true, 1.5, 1400),             // BP, restricted
                Row(4, 5, false, 20.0, 1300),           // Shell, out of range
                Row(5, 3, false, 3.0, 1350, days = 60), // Galp, price too old
                Row(6, 10, false, 0.5, 0))              // Alcampo, diesel only
    }
}
