/*
 * Holds a Handler bound to the main thread's Looper.
 */
package ui

import android.os.Handler
import android.os.Looper

class MainHandler {

    private val mainHandler = Handler(Looper.getMainLooper())


}
