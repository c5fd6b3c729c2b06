/*
 * Reports when the app as a whole moves to the foreground or background by counting activities
 * that are started but not yet stopped. `register` must run first: it stores the listener and
 * installs the callbacks that keep the count. Only `onActivityStarted` and `onActivityStopped` do
 * any work.
 */
package app.util2

import android.app.Activity
import android.app.Application
import android.os.Bundle

object LifecycleTracker {

    interface ForegroundListener {
        fun onForeground(activity: Activity?)
        fun onBackground(activity: Activity?)
    }

    private var listener: ForegroundListener? = null

    private val lifecycleCallbacks: Application.ActivityLifecycleCallbacks =
        object : Application.ActivityLifecycleCallbacks {
            // A foreground event fires only when the count goes from 0 to 1, and a background
            // event only when it goes from 1 to 0. For example: A starts (1, foreground), B starts
            // (2), A stops (1), B stops (0, background).
            private var startedCount = 0
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            }

            override fun onActivityStarted(activity: Activity) {
                startedCount++
                if (startedCount == 1) {
                    listener?.onForeground(activity)
                }
            }

            override fun onActivityResumed(activity: Activity) {
            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
            }

            override fun onActivityStopped(activity: Activity) {
                startedCount--
                if (startedCount == 0) {
                    listener?.onBackground(activity)
                }
            }

            override fun onActivityDestroyed(activity: Activity) {
            }

            override fun onActivityPaused(activity: Activity) {
            }
        }

    fun register(
        application: Application,
        listener: ForegroundListener
    ) {
        // The listener is a single slot, so a later `register` replaces the earlier listener.
        LifecycleTracker.listener = listener
        application.registerActivityLifecycleCallbacks(lifecycleCallbacks)
    }

    fun getListener(): ForegroundListener? {
        return listener
    }
}
