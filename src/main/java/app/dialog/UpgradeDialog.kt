/*
 * Blocking, centred dialog with no interactive views. Neither an outside touch nor the back key
 * cancels it, so it stays until code calls dismissIfShowing. show skips the call when this
 * instance's dialog is already on screen.
 */
package app.dialog

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import app.binding.LoadingBinding
import ui.BindingDialogFragment

class UpgradeDialog : BindingDialogFragment<LoadingBinding>() {

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): LoadingBinding {
        return LoadingBinding.inflate(inflater, container, false)
    }

    override fun initView() {
        val window = dialog?.window ?: return
        val bgDrawable = ColorDrawable(Color.TRANSPARENT)
        window.setBackgroundDrawable(bgDrawable)
        val layoutParams = window.attributes
        layoutParams?.width = ViewGroup.LayoutParams.MATCH_PARENT
        layoutParams?.height = ViewGroup.LayoutParams.MATCH_PARENT
        window.attributes = layoutParams
        window.setGravity(Gravity.CENTER)
        dialog?.setCancelable(false)
        // Returning true for KEYCODE_BACK consumes both press and release, so back does nothing.
        dialog?.setOnKeyListener { dialog, i, keyEvent ->
            isBackKeyEvent(dialog, i, keyEvent)
        }
    }

    override fun initListener() {
    }

    override fun initData() {
    }

    fun dismissIfShowing() {
        if (dialog?.isShowing == true) {
            dismiss()
        }
    }

    fun show(fragmentManager: FragmentManager) {
        // The guard checks this instance's own dialog, so calling show again on the same instance
        // while it is visible adds no second fragment.
        if (dialog?.isShowing == true) return
        show(fragmentManager, UpgradeDialog::class.simpleName)
    }

    private fun isBackKeyEvent(dialog: DialogInterface, keyCode: Int, event: KeyEvent): Boolean {
        return keyCode == KeyEvent.KEYCODE_BACK
    }
}
