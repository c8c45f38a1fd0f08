/*
 * Stand-in for androidx.lifecycle:lifecycle-reactivestreams (not served): a LiveData seen as a
 * Reactive Streams Publisher. Each subscriber observes the LiveData on the main thread while the
 * lifecycle is at least started; a value that arrives with no demand is kept until requested, and
 * only the latest such value is kept.
 */
@file:JvmName("LiveDataReactiveStreams")

package androidx.lifecycle

import android.os.Handler
import android.os.Looper
import org.reactivestreams.Publisher
import org.reactivestreams.Subscriber
import org.reactivestreams.Subscription

fun <T> LiveData<T>.toPublisher(lifecycle: LifecycleOwner): Publisher<T> =
    Publisher { subscriber -> LiveDataSubscription(subscriber, lifecycle, this).start() }

private class LiveDataSubscription<T>(
    private val subscriber: Subscriber<in T>,
    private val lifecycle: LifecycleOwner,
    private val liveData: LiveData<T>,
) : Subscription, Observer<T> {
    private val mainHandler = Handler(Looper.getMainLooper())

    @Volatile
    private var canceled = false

    // The fields below are used on the main thread only.
    private var requested = 0L
    private var latest: T? = null
    private var hasLatest = false

    fun start() {
        subscriber.onSubscribe(this)
        // Observation starts at subscribe here; the library starts observing only on the first
        // request.
        mainHandler.post { if (!canceled) liveData.observe(lifecycle, this) }
    }

    override fun onChanged(value: T) {
        if (canceled) return
        if (requested > 0) {
            if (requested != Long.MAX_VALUE) requested--
            subscriber.onNext(value)
        } else {
            // A held null counts here and is delivered on the next request; the library holds no
            // null value.
            latest = value
            hasLatest = true
        }
    }

    override fun request(n: Long) {
        mainHandler.post {
            if (canceled) return@post
            if (n <= 0) {
                canceled = true
                liveData.removeObserver(this)
                subscriber.onError(IllegalArgumentException("Non-positive request: $n"))
                return@post
            }
            requested = if (requested + n < 0) Long.MAX_VALUE else requested + n
            if (hasLatest) {
                val value = latest
                hasLatest = false
                latest = null
                @Suppress("UNCHECKED_CAST")
                onChanged(value as T)
            }
        }
    }

    override fun cancel() {
        if (canceled) return
        canceled = true
        mainHandler.post {
            liveData.removeObserver(this)
            latest = null
        }
    }
}
