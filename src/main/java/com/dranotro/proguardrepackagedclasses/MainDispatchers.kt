/*
 * Creates main-thread coroutine dispatchers backed by Android Handlers. It prefers asynchronous
 * handlers, so posted messages are not held behind synchronous barriers.
 */
package com.dranotro.proguardrepackagedclasses

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer
import java.lang.reflect.Constructor
import kotlinx.coroutines.android.HandlerDispatcher

/**
 * Null if creating the handler or dispatcher throws, since runCatching swallows the exception.
 */
@JvmField
val mainDispatcher: HandlerDispatcher? =
    runCatching { HandlerMainDispatcher(Looper.getMainLooper().createHandler(true)) }
        .getOrNull()

@Volatile
private var choreographer: Choreographer? = null

fun Handler.createDispatcher(name: String?): HandlerDispatcher {
    return HandlerMainDispatcher(this, name)
}

fun Looper.createHandler(async: Boolean): Handler {
    if (!async) return Handler(this)

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        // API 28+ exposes createAsync; it is static, so invoke gets a null receiver.
        return Handler::class.java.getDeclaredMethod("createAsync", Looper::class.java)
            .invoke(null, this) as Handler
    }

    val constructor: Constructor<Handler>
    try {
        constructor = Handler::class.java.getDeclaredConstructor(
            Looper::class.java,
            Handler.Callback::class.java,
            Boolean::class.javaPrimitiveType
        )
    } catch (ignored: NoSuchMethodException) {
        // Hidden constructor absent. Fall back to non-async constructor.
        return Handler(this)
    }
    // A null callback and true request an asynchronous handler.
    return constructor.newInstance(this, null, true)
}
