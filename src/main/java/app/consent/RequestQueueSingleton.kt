package app.consent

import android.content.Context

class RequestQueueSingleton(context: Context) {

    /**
     * Built lazily on the first add().
     */
    @JvmField
    val requestQueue = lazy(QueueInitializer(context))

    fun <T> add(request: d1.n_2<T>) {
        val queue = requestQueue.value
        request.h = queue
        synchronized(queue.b) {
            queue.b.add(request)
        }
        // Each request gets a strictly increasing sequence number from the queue's counter.
        request.g = queue.a.incrementAndGet()
        request.a("add-to-queue")
        queue.a(request, 0)
        // Cacheable requests go through the cache queue, the rest straight to the network queue
        if (!request.i) {
            queue.d.add(request)
        } else {
            queue.c.add(request)
        }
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
