/*
 * Refreshes one downloadable data file as a foreground WorkManager job. The file is decoded from
 * the input data, and the work is done only when the data file manager reports it stale. The job
 * downloads the file to a part path, checks its size and renames it, decompresses it when needed,
 * then records the download. Each step returns an Either and is checked for a stop request, so the
 * first failure or stop skips the remaining steps. The dependencies are injected in the init block
 * before any of them are used.
 */
package com.dranotro.smartrefueling

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker.Result
import androidx.work.WorkerParameters
import arrow.core.Either
import arrow.core.flatMap
import arrow.core.left
import arrow.core.raise.effect
import arrow.core.raise.fold
import arrow.core.right
import com.dranotro.proguardrepackagedclasses.CrashReporter
import kotlinx.coroutines.Dispatchers
import androidx.work.ForegroundInfo
import com.dranotro.proguardrepackagedclasses.NotificationKind
import kotlinx.serialization.json.Json
import javax.inject.Inject
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import org.apache.commons.compress.compressors.CompressorStreamFactory
import org.apache.commons.compress.utils.IOUtils
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream

class DataFileDownloadWorker(context: Context, workerParams: WorkerParameters) :
  CoroutineWorker(context, workerParams) {
  /**
   * Filled by the application component in init, so it can't be read before injection runs.
   */
  @Inject
  lateinit var crashReporter: CrashReporter

  @Inject
  lateinit var dataFileManager: DataFileManager

  @Inject
  lateinit var updateNotificationManager: UpdateNotificationManager

  @Inject
  lateinit var okHttpClient: OkHttpClient

  private val serialFormat = Json.Default
  private val dataFile: DataFile
  private val foregroundInfo: ForegroundInfo

  /**
   * Order matters: createForegroundInfo calls updateNotificationManager, so injection must come
   * before it, and dataFile must be decoded first because both when blocks switch on its type.
   */
  init {
    val application = applicationContext as SmartRefuelingApplication
    application.component.memberDataFileDownloadWorker(this)
    // A missing KEY_DATA_FILE makes requireNotNull throw here, so the worker fails while it is
    // being built and doWork never runs.
    val dataFileString = requireNotNull(inputData.getString("KEY_DATA_FILE"))
    dataFile = serialFormat.decodeFromString(DataFile.serializer(), dataFileString)
    foregroundInfo = createForegroundInfo()
  }

  override suspend fun getForegroundInfo(): ForegroundInfo = foregroundInfo

  private fun createForegroundInfo(): ForegroundInfo {
    val notificationKind = when (dataFile.type) {
      DataFile.Type.DESCRIPTIONS -> NotificationKind.UPDATING_FILLING_STATION_DESCRIPTIONS
      DataFile.Type.FUELS -> NotificationKind.UPDATING_FILLING_STATION_FUELS
      DataFile.Type.HISTORICAL -> NotificationKind.UPDATING_FILLING_STATION_HISTORICAL
    }
    val notification = when (dataFile.type) {
      DataFile.Type.DESCRIPTIONS -> updateNotificationManager.createUpdatingDescriptionsNotification()
      DataFile.Type.FUELS -> updateNotificationManager.createUpdatingFuelsNotification()
      DataFile.Type.HISTORICAL -> updateNotificationManager.createUpdatingHistoricalNotification()
    }
    // The enum ordinal serves as the notification id, so each file type gets its own stable id;
    // for example FUELS and HISTORICAL never share one.
    return ForegroundInfo(notificationKind.ordinal, notification)
  }

  override suspend fun doWork(): Result {
    // A file that isn't stale succeeds at once and passes the input data through, without touching
    // the network.
    return if (dataFileManager.isStale(dataFile)) {
      // Each bind stops the block at the first Left, so decompression never runs on a failed
      // download and the date is only marked after both earlier steps succeed.
      val downloadFileEffect = effect<Throwable, Unit> {
        downloadDataFile(dataFile).ensureNotStopped().bind()
        decompressDownloadedDataFile(dataFile).ensureNotStopped().bind()
        updateDataFileDownloadDate(dataFile).ensureNotStopped().bind()
      }
      downloadFileEffect
        .fold(
          { error ->
            if (error !is StoppedException) {
              // A stop is expected and ends in failure without a report; every other Throwable is
              // reported.
              crashReporter.reportException(error)
            }
            Result.failure()
          },
          { Result.success(inputData) },
        )
    } else {
      Result.success(inputData)
    }
  }

  /**
   * Downloads a compressed file and saves it in the device.
   * The file is first written to a temporary path and, when the download is completed,
   * it is renamed to its final compressed file path.
   */
  private suspend fun downloadDataFile(dataFile: DataFile): Either<Throwable, Long> =
    withContext(Dispatchers.IO) {
      Either.catch {
        val dirPath = dataFileManager.getDirectory(dataFile.type)
        val dir = File(dirPath)
        dir.mkdirs()
        val compressedFilePath = dataFileManager.getCompressedPartFilePath(dataFile)
        val compressedFile = File(compressedFilePath)
        val downloadUrl = dataFileManager.getDownloadUrl(dataFile)
        val request = Request.Builder().url(downloadUrl).build()
        // The call runs synchronously, which is why this function switches to Dispatchers.IO.
        val response = okHttpClient.newCall(request).execute()
        val inputStream = response.body?.byteStream()

        if (inputStream != null) {
          val dest = BufferedOutputStream(FileOutputStream(compressedFile))
          // Both streams are closed whether the copy ends or fails.
          val count = inputStream.use { dest.use { IOUtils.copy(inputStream, dest) } }
          // The size check compares bytes written against a lower bound, not an exact size; a
          // short file throws and keeps its part path.
          val expectedSize = dataFileManager.getMinimumDownloadSize(dataFile)

          if (count < expectedSize) {
            throw RuntimeException(
              "Error in downloadDataFile(): Downloaded file size is wrong:" +
                " $count < $expectedSize",
            )
          } else {
            // The file moves to its final compressed path only after the size check passes.
            val targetPath = dataFileManager.getCompressedFilePath(dataFile)
            compressedFile.renameTo(File(targetPath))
          }

          count
        } else {
          throw RuntimeException(
            "Error in downloadDataFile(): Response has no body",
          )
        }
      }
    }

  private suspend fun decompressDownloadedDataFile(dataFile: DataFile): Either<Throwable, Unit> =
    withContext(Dispatchers.IO) {
      Either.catch {
        // Files that the manager doesn't mark as compressed skip this step, and the result is
        // still Right.
        if (dataFileManager.isCompressed(dataFile)) {
          val compressedFilePath = dataFileManager.getCompressedFilePath(dataFile)
          val compressedFile = File(compressedFilePath)
          val compressedStream = BufferedInputStream(FileInputStream(compressedFile))
          // If no compressor matches the stream, it is closed before the exception is rethrown,
          // because use below hasn't taken ownership of it yet.
          val uncompressedStream = runCatching { CompressorStreamFactory().createCompressorInputStream(compressedStream) }
            .onFailure { compressedStream.close() }.getOrThrow()
          val uncompressedFilePath = dataFileManager.getPartFilePath(dataFile)
          val uncompressedFile = File(uncompressedFilePath)
          val dest = BufferedOutputStream(FileOutputStream(uncompressedFile))
          // Both files are closed whether the copy ends or fails, a corrupt file among the causes.
          uncompressedStream.use { dest.use { IOUtils.copy(uncompressedStream, dest) } }

          // After decompressing, delete the compressed file and rename the uncompressed one.
          compressedFile.delete()
          // The uncompressed data is written to a part path first and renamed here, so the final
          // path only receives a file whose copy finished.
          val targetPath = dataFileManager.getFilePath(dataFile)
          uncompressedFile.renameTo(File(targetPath))
        }
      }
    }

  // Turns a successful result into a StoppedException failure once the worker has been stopped.
  private fun <A> Either<Throwable, A>.ensureNotStopped(): Either<Throwable, A> = flatMap {
    // The stop check runs after a step returns, so a running step is never cut short; a Left from
    // the step passes through unchanged.
    it.takeUnless { isStopped }?.right() ?: StoppedException.left()
  }

  private suspend fun updateDataFileDownloadDate(dataFile: DataFile): Either<Throwable, Unit> =
    withContext(Dispatchers.IO) {
      Either.catch {
        dataFileManager.markDownloaded(dataFile)
      }
    }

  /**
   * A singleton, so the is check in doWork matches every stop signalled by ensureNotStopped.
   */
  private object StoppedException : RuntimeException("The worker has been stopped")

  companion object
}
