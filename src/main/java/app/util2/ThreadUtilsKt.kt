/*
 * True only when called on the thread that owns the main looper.
 */
package app.util2

import android.os.Looper

/**
 * 当前是不是在主线程
 *
 * @return Boolean
 */
fun isMainThread(): Boolean {
    return Looper.getMainLooper().thread == Thread.currentThread()
}
