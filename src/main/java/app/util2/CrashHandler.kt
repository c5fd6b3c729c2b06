/*
 * Handles uncaught exceptions by logging the stack trace. When the crashing thread is the main
 * looper's thread, it kills its own process and exits with status 1; for any other thread it only
 * logs, and the process keeps running.
 */
package app.util2

import android.app.Application
import android.os.Looper
import java.text.SimpleDateFormat
import kotlin.system.exitProcess

object CrashHandler : Thread.UncaughtExceptionHandler {
    private val infos: MutableMap<String, String> = HashMap()
    private val formatter = SimpleDateFormat("yyyy-MM-dd-HH-mm-ss")

    override fun uncaughtException(
        t: Thread,
        e: Throwable
    ) {
        Logger.warn("AppException ${e.stackTraceToString()}", "AppExceptionHandler", e)
        if (Looper.getMainLooper().thread == t) {
            android.os.Process.killProcess(android.os.Process.myPid())
            exitProcess(1)
        }
    }

    fun init(app: Application) {
    }


}
