package com.dranotro.proguardrepackagedclasses

import android.os.Handler
import kotlinx.coroutines.android.HandlerDispatcher
import kotlinx.coroutines.android.asCoroutineDispatcher

/**
 * A dispatcher that runs coroutines on [handler]'s thread; [name] shows in its toString.
 */
internal fun HandlerMainDispatcher(handler: Handler, name: String? = null): HandlerDispatcher =
    handler.asCoroutineDispatcher(name)
