/*
 * Tracks when each data file was last downloaded and keeps those times in shared preferences as
 * JSON. It also builds the local paths, server URLs and WorkManager requests used to fetch the
 * files. Descriptions and fuels files travel compressed under main/, while historical files are
 * stored as is under historical/. Download times live in one persisted object loaded at
 * construction. Each change is written back and pushed to a per-file relay, so observers see the
 * latest time. Code that reads or changes that object or the relay map synchronizes on the
 * instance.
 */
package com.dranotro.smartrefueling

import android.content.Context
import arrow.core.left
import arrow.core.nonFatalOrThrow
import arrow.core.right
import androidx.work.Data
import androidx.work.Constraints
import androidx.work.OneTimeWorkRequest
import com.dranotro.proguardrepackagedclasses.FirebaseRemoteConfigManager
import androidx.work.NetworkType
import androidx.work.OutOfQuotaPolicy
import androidx.work.PeriodicWorkRequest
import com.jakewharton.rxrelay2.BehaviorRelay
import com.dranotro.smartrefueling.DataFile.Type
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import okhttp3.HttpUrl.Companion.toHttpUrl
import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.util.Calendar
import java.util.GregorianCalendar
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit

/**
 * Provides support for managing persistent data files.
 */
class DataFileManager(
    private val context: Context,
    private val firebaseRemoteConfigManager: FirebaseRemoteConfigManager,
) {
    /**
     * Read from remote config on each access, so every URL is built from the current value.
     */
    private val baseFileUrl: String
        get() = firebaseRemoteConfigManager.getString("base_file_url")

    companion object {
        val descriptionsFile = DataFile(Type.DESCRIPTIONS, "fillingstations-descriptions.dat")
        val fuelsFile = DataFile(Type.FUELS, "fillingstations-fuels.dat")
        // Historical files are named by the id alone; for example, fid 42 gives 42.dat.
        fun createHistoricalFile(fid: Int): DataFile {
            return DataFile(Type.HISTORICAL, "$fid.dat")
        }

        private const val KEY_PERSISTENT_DATA = "KEY_PERSISTENT_DATA"

    }

    /**
     * Name on the server: compressed types gain a .compressed suffix, so fillingstations-fuels.dat
     * becomes fillingstations-fuels.dat.compressed.
     */
    private fun getFileName(dataFile: DataFile) = when (dataFile.type) {
        Type.DESCRIPTIONS, Type.FUELS -> "${dataFile.filename}.compressed"
        Type.HISTORICAL -> dataFile.filename
    }

    private fun getDirectoryName(type: Type) = when (type) {
        Type.DESCRIPTIONS, Type.FUELS -> "main/"
        Type.HISTORICAL -> "historical/"
    }

    private val json =
        Json {
            // Unknown keys are ignored, so stored data with extra fields still decodes. Structured
            // map keys are needed because the persisted map is keyed by DataFile objects.
            ignoreUnknownKeys = true
            allowStructuredMapKeys = true
        }

    /**
     * One relay per file, created on first request. Each relay holds the latest download time, so
     * a new observer gets it at once.
     */
    private val downloadSubjects = mutableMapOf<DataFile, BehaviorRelay<Long>>()

    private val preferences =
        context.getSharedPreferences("DataFileManager", Context.MODE_PRIVATE)

    /**
     * Assigned in init, before any other member can read it.
     */
    private lateinit var persistentData: DataFileManagerPersistentData

    init {
        loadPersistentData()
    }

    @Synchronized
    private fun loadPersistentData() {
        // If the stored text is missing or fails to decode, the non-fatal error is swallowed and
        // empty data is used. Fatal errors are rethrown by nonFatalOrThrow.
        persistentData = try {
            requireNotNull(preferences.getString(KEY_PERSISTENT_DATA, "")).let {
                json.decodeFromString<DataFileManagerPersistentData>(it)
            }
        } catch (t: Throwable) {
            t.nonFatalOrThrow()
            DataFileManagerPersistentData()
        }
        // Written back at once, so a fallback replaces an unreadable stored entry.
        savePersistentData()
    }

    @Synchronized
    private fun savePersistentData() {
        preferences.edit().apply {
            putString(
                KEY_PERSISTENT_DATA,
                json.encodeToString(persistentData)
            )
            // apply() commits asynchronously; reads go to the in-memory object, not back to
            // preferences.
            apply()
        }
    }

    @Synchronized
    private fun getOrCreateSubject(dataFile: DataFile): BehaviorRelay<Long> {
        val result = downloadSubjects[dataFile]
        if (result != null)
            return result
        val newSubject = BehaviorRelay.create<Long>()
        // Seeded with the stored time, if any, so the first subscriber receives it immediately.
        getLastDownloadTime(dataFile)?.let {
            newSubject.accept(it)
        }
        downloadSubjects[dataFile] = newSubject
        return newSubject
    }

    fun markDownloaded(dataFile: DataFile) {
        synchronized(this) {
            val subject = getOrCreateSubject(dataFile)
            // timeInMillis is the current instant in epoch milliseconds, whatever the calendar's
            // zone.
            val now = GregorianCalendar(TimeZone.getTimeZone("Europe/Madrid"), Locale.US).timeInMillis
            // The time is stored and saved before the relay emits, so an observer that calls
            // getLastDownloadTime sees the new value.
            persistentData.dataFileDownloadDateInMillisMap[dataFile] = now
            savePersistentData()
            subject.accept(now)
        }
    }

    @Synchronized
    fun clearHistory() {
        // Drops cached subjects and persisted download times for historical files and deletes
        // their directory, so the next request for one downloads it again.
        downloadSubjects.keys.filter { it.type == Type.HISTORICAL }
            .forEach(downloadSubjects::remove)
        persistentData.dataFileDownloadDateInMillisMap.keys.removeAll { it.type == Type.HISTORICAL }
        savePersistentData()
        File(getDirectory(Type.HISTORICAL)).deleteRecursively()
    }

    /**
     * Local path of the uncompressed file, for example <filesDir>/main/fillingstations-fuels.dat.
     */
    fun getFilePath(dataFile: DataFile) = getDirectory(dataFile.type) + dataFile.filename

    fun getPartFilePath(dataFile: DataFile) = getFilePath(dataFile) + ".part"

    /**
     * Temporary name used for the compressed file while it downloads.
     */
    fun getCompressedPartFilePath(dataFile: DataFile) = getCompressedFilePath(dataFile) + ".part"

    fun isCompressed(dataFile: DataFile) = when (dataFile.type) {
        Type.DESCRIPTIONS, Type.FUELS -> true
        Type.HISTORICAL -> false
    }

    fun getDownloadUrl(dataFile: DataFile) =
        "$baseFileUrl${getDirectoryName(dataFile.type)}${getFileName(dataFile)}".toHttpUrl()

    fun getCompressedFilePath(dataFile: DataFile) = getDirectory(dataFile.type) + getFileName(dataFile)

    /**
     * The relay replays its latest time to new subscribers, and distinctUntilChanged drops repeats
     * of the same time.
     */
    fun observeLastDownload(dataFile: DataFile) =
        synchronized(this) {
            getOrCreateSubject(dataFile).distinctUntilChanged()
        }

    /**
     * Needs any network connection. Runs expedited when quota allows, otherwise as normal work.
     * The DataFile is passed as JSON under KEY_DATA_FILE.
     */
    fun createOneTimeRequest(dataFile: DataFile) =
        OneTimeWorkRequest.Builder(DataFileDownloadWorker::class.java)
            .setConstraints(Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
            .setExpedited(OutOfQuotaPolicy.RUN_AS_NON_EXPEDITED_WORK_REQUEST)
            .setInputData(Data.Builder().apply {
                putString("KEY_DATA_FILE", json.encodeToString(dataFile))
            }.build())
            .build()

    /**
     * The prefixes keep the one-time and periodic work names for the same file distinct.
     */
    fun getOneTimeWorkName(dataFile: DataFile): String = "OneTime-${dataFile.filename}"

    /**
     * Repeats daily and only on an unmetered network; it carries the same JSON input as the
     * one-time request.
     */
    fun createPeriodicRequest(dataFile: DataFile) =
        PeriodicWorkRequest.Builder(DataFileDownloadWorker::class.java, 1, TimeUnit.DAYS)
            .setConstraints(Constraints.Builder().setRequiredNetworkType(NetworkType.UNMETERED).build())
            .setInputData(Data.Builder().apply {
                putString("KEY_DATA_FILE", json.encodeToString(dataFile))
            }.build())
            .build()

    fun getPeriodicWorkName(dataFile: DataFile): String = "Periodic-${dataFile.filename}"

    /**
     * Ends with a separator, so a filename can be appended directly.
     */
    fun getDirectory(type: Type) = "${context.filesDir.path}${File.separator}${getDirectoryName(type)}"

    /**
     * Returns Right with a buffered stream of the uncompressed file, or Left with the IOException,
     * for example when the file does not exist. The caller must close the stream.
     */
    fun openFileStream(dataFile: DataFile) =
        try {
            BufferedInputStream(FileInputStream(getFilePath(dataFile))).right()
        } catch (ioe: IOException) {
            ioe.left()
        }

    @Synchronized
    fun getLastDownloadTime(dataFile: DataFile) =
        persistentData.dataFileDownloadDateInMillisMap[dataFile]

    /**
     * A file with no recorded time counts as time 0, so it is stale. The age limits are three days
     * for descriptions and one hour for fuels and historical files. For example, a fuels file
     * fetched 61 minutes ago is stale.
     */
    fun isStale(dataFile: DataFile): Boolean =
        (getLastDownloadTime(dataFile) ?: 0L) <
                (Calendar.getInstance(TimeZone.getTimeZone("Europe/Madrid"), Locale.US).timeInMillis - when (dataFile.type) {
                    Type.DESCRIPTIONS -> 1000L * 60 * 60 * 24 * 3
                    Type.FUELS -> 1000L * 60 * 60
                    Type.HISTORICAL -> 1000L * 60 * 60
                })

    /**
     * Sets the time to 0 instead of removing it, so the file reads as stale but keeps its entry.
     * Files with no entry are left alone, and no relay is updated.
     */
    fun resetLastDownload(dataFile: DataFile) =
        synchronized(this) {
            if (persistentData.dataFileDownloadDateInMillisMap[dataFile] != null) {
                persistentData.dataFileDownloadDateInMillisMap[dataFile] = 0L
                savePersistentData()
            }
        }

    /**
     * The fewest bytes a complete download has: 100,000 for descriptions, 30,000 for fuels, and
     * none for historical files.
     */
    fun getMinimumDownloadSize(dataFile: DataFile) =
        when (dataFile.type) {
            Type.DESCRIPTIONS -> 1000L * 100
            Type.FUELS -> 1000L * 30
            Type.HISTORICAL -> 0L
        }
}
