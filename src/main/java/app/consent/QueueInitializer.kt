/*
 * Builds a Volley RequestQueue with a disk cache under the app's cache directory and a HurlStack
 * network. As a Function0, it can be passed straight to lazy.
 */
package app.consent

import android.content.Context
import com.android.volley.RequestQueue
import com.android.volley.toolbox.BasicNetwork
import com.android.volley.toolbox.DiskBasedCache
import com.android.volley.toolbox.HurlStack
import java.io.File

class QueueInitializer(private val context: Context) : Function0<RequestQueue> {

    override fun invoke(): RequestQueue {
        val network = BasicNetwork(HurlStack())
        val fileHandle = File(context.applicationContext.applicationContext.cacheDir, "volley")

        val queue = RequestQueue(DiskBasedCache(fileHandle), network)
        // Stop any running dispatchers before starting new ones
        queue.start()
        // The queue comes back already started, so callers can add requests at once.
        return queue
    }
}
