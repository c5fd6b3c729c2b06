/*
 * Provides toast helpers for an Activity, a Fragment, a Context and the application itself. Each
 * one drops empty messages and ends in `ToastPresenter.show`. It calls that directly when
 * `isMainThread()` is true, and otherwise posts the call through `MainHandler`.
 */
package app.util2

import android.app.Activity
import android.content.Context
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.melrara.base.BaseApplication

/**
 * Toast
 * @param message String
 * @param duration Int
 */
fun Activity.showToast(message: String, duration: Int = Toast.LENGTH_SHORT) {
    // The Activity version only skips finishing activities; it then hands off to the Context
    // version, which decides the thread.
    if (isFinishing) {
        return
    }
    if (message.isEmpty()) {
        return
    }
    applicationContext.showToast(message, duration)
}

fun Fragment.showToast(message: String, duration: Int = Toast.LENGTH_SHORT) {
    if (message.isEmpty()) {
        return
    }
    // `requireActivity` throws if the fragment is not attached, so call this only while the
    // fragment is attached.
    val activity = requireActivity()
    if (activity.isFinishing) {
        return
    }
    if (isMainThread()) {
        ToastPresenter.show(activity.applicationContext, message, duration)
    } else {
        MainHandler.post {
            ToastPresenter.show(activity.applicationContext, message, duration)
        }
    }
}

fun Context.showToast(message: String, duration: Int) {
    if (message.isEmpty()) {
        return
    }
    if (isMainThread()) {
        ToastPresenter.show(applicationContext, message, duration)
    } else {
        MainHandler.post {
            ToastPresenter.show(applicationContext, message, duration)
        }
    }
}

fun showToast(message: String, duration: Int = Toast.LENGTH_SHORT) {
    if (message.isEmpty()) {
        return
    }
    val context = BaseApplication.getApp()
    if (isMainThread()) {
        ToastPresenter.show(context, message, duration)
    } else {
        MainHandler.post {
            ToastPresenter.show(context, message, duration)
        }
    }
}

object ToastUtils {
    /**
     * A null message becomes an empty string, which the top-level `showToast` drops, so null shows
     * nothing.
     */
    fun showToast(message: String?) = app.util2.showToast(message ?: "")

    fun showToast(context: Context, message: String) = context.showToast(message, Toast.LENGTH_SHORT)
}
