/*
 * Runs the download worker directly through TestListenableWorkerBuilder, with requests built by
 * the app's DataFileManager. One test downloads the descriptions and fuels files, checks the files
 * and their times, then sets a fixed location and waits for station results. The other test serves
 * an undersized fuels file from a local server and checks that the earlier file and a zero
 * download time survive.
 */
package com.dranotro.smartrefueling

import android.app.Application
import androidx.work.ListenableWorker
import androidx.work.testing.TestListenableWorkerBuilder
import com.sun.net.httpserver.HttpServer
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetSocketAddress
import java.util.concurrent.TimeUnit
import java.util.zip.GZIPOutputStream

/**
 * The download worker against the stub server (system property stubs.server, by default
 * http://127.0.0.1:8765/), which the remote config's base_file_url points at.
 */
@RunWith(RobolectricTestRunner::class)
class DataFileDownloadTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private val component get() = (app as SmartRefuelingApplication).component

    @Before
    fun setUp() {
        // Set up before each test, so WorkManager calls made by the code under test find an
        // instance that runs work synchronously.
        AppUser.useTestWorkManager()
    }

    /**
     * Builds the worker from the same one-time request the app would enqueue, so it gets the same
     * input data. doWork then runs on the test thread, outside WorkManager's scheduling and
     * constraints. The cast fails if the request names another worker.
     */
    private fun download(dataFile: DataFile): ListenableWorker.Result = runBlocking {
        (TestListenableWorkerBuilder.from(app, component.getDataFileManager().createOneTimeRequest(dataFile))
                .build() as DataFileDownloadWorker).doWork()
    }

    @Test
    fun downloadLeavesTheFilesAndTheTimeAndTheStationsComeOutJoined() {
        val dataFileManager = component.getDataFileManager()
        // Fetched first so that the worker has base_file_url to build its download URLs from.
        runBlocking { component.getFirebaseRemoteConfigManager().fetchAndActivate() }
        for (dataFile in listOf(DataFileManager.descriptionsFile, DataFileManager.fuelsFile)) {
            assertTrue(download(dataFile) is ListenableWorker.Result.Success)
            assertTrue(File(dataFileManager.getFilePath(dataFile)).length() > 0)
            // A fresh DataFileManager reads the time back, which shows the time was stored and not
            // only held by the first instance.
            assertNotNull(DataFileManager(app, component.getFirebaseRemoteConfigManager()).getLastDownloadTime(dataFile))
        }
        component.getLocationTracker().handleNewCoordinates(Coordinates(40.4168, -3.7038))
        val results = component.getStationDataManager().stationsResultSubject
                .filter { it.size > 0 }.timeout(30, TimeUnit.SECONDS).blockingFirst()
        assertTrue(results.stations.all { it.fuelDate != null && it.bestPricePerLiter > 0.5f })
    }

    @Test
    fun downloadBelowTheMinimumSizeFailsAndKeepsTheEarlierData() {
        val dataFileManager = component.getDataFileManager()
        val earlier = File(dataFileManager.getFilePath(DataFileManager.fuelsFile))
        earlier.parentFile!!.mkdirs()
        earlier.writeText("earlier")
        dataFileManager.markDownloaded(DataFileManager.fuelsFile)
        // Leaves the earlier file in place with its download time reset. The final check for 0
        // then shows that the failed download recorded no new time.
        dataFileManager.resetLastDownload(DataFileManager.fuelsFile)
        // A file server whose fuels file is a gzip of 1,000 bytes, below the 30,000 byte minimum.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        val base = "http://127.0.0.1:${server.address.port}/"
        // A thousand zero bytes compress to far fewer, so the file is under the minimum whether it
        // is measured packed or unpacked.
        val small = ByteArrayOutputStream().also { GZIPOutputStream(it).use { gzip -> gzip.write(ByteArray(1000)) } }.toByteArray()
        // One handler serves both kinds of request. The remote-config path names this server as
        // base_file_url, and every other path gets the small gzip.
        server.createContext("/") { exchange ->
            val body = if (exchange.requestURI.path == "/remote-config") "{\"base_file_url\": \"$base\"}".toByteArray() else small
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        server.start()
        // Saved so that the finally block restores the stub server for later tests, even when an
        // assertion fails.
        val stubServer = System.getProperty("stubs.server")
        try {
            System.setProperty("stubs.server", base)
            // Fetched again after the property changes, so that base_file_url now points at this
            // server.
            runBlocking { component.getFirebaseRemoteConfigManager().fetchAndActivate() }
            assertTrue(download(DataFileManager.fuelsFile) is ListenableWorker.Result.Failure)
        } finally {
            if (stubServer == null) System.clearProperty("stubs.server") else System.setProperty("stubs.server", stubServer)
            server.stop(0)
        }
        assertEquals("earlier", earlier.readText())
        assertEquals(0L, dataFileManager.getLastDownloadTime(DataFileManager.fuelsFile))
    }
}
