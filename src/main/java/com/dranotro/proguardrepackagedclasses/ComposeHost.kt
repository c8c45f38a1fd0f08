/*
 * Declares a composition handle that takes composable content and can be deactivated.
 */
package com.dranotro.proguardrepackagedclasses

import androidx.compose.runtime.Composable

interface ComposeHost : CompositionHandle {


    fun setContent(content: @Composable () -> Unit)
    fun deactivate()
}
