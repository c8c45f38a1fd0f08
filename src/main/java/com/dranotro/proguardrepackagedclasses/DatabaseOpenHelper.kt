/*
 * A factory receives a configuration and returns a helper. CopyingOpenHelper keeps its copy
 * sources and the database version next to the helper it wraps.
 */
package com.dranotro.proguardrepackagedclasses

import android.content.Context
import java.io.File
import java.io.InputStream
import java.util.concurrent.Callable

/**
 * Opens a database; built by a [Factory] from a [Configuration].
 */
interface DatabaseOpenHelper {

    /**
     * A fun interface, so a Kotlin lambda can serve as the factory.
     */
    fun interface Factory {
        fun create(configuration: Configuration): DatabaseOpenHelper
    }

    /**
     * What a factory needs: the context and the callback, which carries the schema version.
     */
    class Configuration(val context: Context, val callback: Callback)

    /**
     * The version is fixed when the callback is built and cannot change afterwards.
     */
    abstract class Callback(val version: Int)
}

/**
 * Wraps [delegate]; the database file comes from the asset path, the file or the stream,
 * whichever is given.
 */
internal class CopyingOpenHelper(
    private val context: Context,
    private val copyFromAssetPath: String?,
    private val copyFromFile: File?,
    private val copyFromInputStream: Callable<InputStream>?,
    private val databaseVersion: Int,
    private val delegate: DatabaseOpenHelper
) : DatabaseOpenHelper
