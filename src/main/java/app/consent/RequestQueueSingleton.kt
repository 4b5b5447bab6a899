package app.consent

import android.content.Context
import com.android.volley.Request

class RequestQueueSingleton(context: Context) {

    /**
     * Built lazily on the first add().
     */
    @JvmField
    val requestQueue = lazy(QueueInitializer(context))

    fun <T> add(request: Request<T>) {
        val queue = requestQueue.value
        // Each request gets a strictly increasing sequence number from the queue's counter.
        // Cacheable requests go through the cache queue, the rest straight to the network queue
        queue.add(request)
    }

    companion object {
        @JvmField
        @Volatile
        var INSTANCE: RequestQueueSingleton? = null

        /**
         * Double-checked lock: only the first caller's context is kept, and later contexts are
         * ignored.
         */
        fun getInstance(context: Context) =
                INSTANCE ?: synchronized(this) {
                    INSTANCE
                            ?: RequestQueueSingleton(context).also { INSTANCE = it }
                }
    }
}
