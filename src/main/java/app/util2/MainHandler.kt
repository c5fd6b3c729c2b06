/*
 * Queues blocks to run later on the main looper, even when called from the main thread.
 */
package app.util2

import android.os.Handler
import android.os.Looper

object MainHandler {

    private val mainHandler = Handler(Looper.getMainLooper())

    fun post(block: () -> Unit) {
        mainHandler.post { block.invoke() }
    }
}
