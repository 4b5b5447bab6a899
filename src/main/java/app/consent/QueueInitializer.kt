package app.consent

import android.content.Context

class QueueInitializer(private val context: Context) : Function0<d1.o_2> {

    override fun invoke(): d1.o_2 {
        val network = e1.b_2(e1.g_2())
        // The application context is passed so the file handle does not hold the caller's context.
        val fileHandle = e1.l_2(context.applicationContext.applicationContext)

        val queue = d1.o_2(e1.d_2(fileHandle), network)
        // Stop any running dispatchers before starting new ones
        queue.i?.run {
            e = true
            interrupt()
        }
        for (idx in queue.h.indices) {
            queue.h[idx]?.run {
                e = true
                interrupt()
            }
        }

        queue.i = d1.d_2(queue.c,
                queue.d,
                queue.e,
                queue.g).apply { start() }
        // One dispatcher is started per slot in queue.h, so that array's size fixes the thread
        // count.
        for (idx in queue.h.indices) {
            queue.h[idx] = d1.j_2(queue.d,
                    queue.f,
                    queue.e,
                    queue.g).apply { start() }
        }
        return queue
    }
}
