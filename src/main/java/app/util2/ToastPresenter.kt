/*
 * Keeps at most one toast alive: each `show` cancels the previous toast, creates a new one,
 * centers it and shows it.
 */
package app.util2

import android.content.Context
import android.view.Gravity
import android.widget.Toast

object ToastPresenter {

    /**
     * 仅保存一个 Toast
     */
    var currentToast: Toast? = null

    fun show(context: Context, message: String, duration: Int) {
        if (currentToast == null) {
            currentToast = Toast.makeText(context, message, duration)
        } else {
            currentToast?.cancel()
            currentToast = Toast.makeText(context, message, duration)
        }
        currentToast?.setGravity(Gravity.CENTER, 0, 0)
        currentToast?.show()
    }
}
