package com.dranotro.smartrefueling

import kotlinx.serialization.Serializable

/**
 * Persistent data of the data file manager: the download date, in millis, of each data file.
 */
@Serializable
data class DataFileManagerPersistentData(val dataFileDownloadDateInMillisMap: MutableMap<DataFile, Long> = mutableMapOf())
