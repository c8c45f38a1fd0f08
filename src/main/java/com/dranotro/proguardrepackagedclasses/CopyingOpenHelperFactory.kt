/*
 * Wraps another open helper factory so each created helper is a CopyingOpenHelper, given the
 * configured asset path, file and input stream sources plus the callback version.
 */
package com.dranotro.proguardrepackagedclasses

import java.io.File
import java.io.InputStream
import java.util.concurrent.Callable

internal class CopyingOpenHelperFactory(
        private val copyFromAssetPath: String?,
        private val copyFromFile: File?,
        private val copyFromInputStream: Callable<InputStream>?,
        private val delegate: DatabaseOpenHelper.Factory
) : DatabaseOpenHelper.Factory {

    /**
     * The delegate gets the same configuration, so the wrapped helper sees identical settings.
     */
    override fun create(configuration: DatabaseOpenHelper.Configuration): DatabaseOpenHelper {
        return CopyingOpenHelper(
                configuration.context,
                copyFromAssetPath,
                copyFromFile,
                copyFromInputStream,
                configuration.callback.version,
                delegate.create(configuration)
        )
    }
}
