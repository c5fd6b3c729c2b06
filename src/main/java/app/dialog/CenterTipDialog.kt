/*
 * Shows a full-screen transparent dialog with a short tip in the centre, and the dialog closes
 * itself after a delay. Call setTip before show, so that initListener can read the stored text.
 * show starts a timer job that later calls dismissAndCancel, which closes the dialog and cancels
 * that job.
 */
package app.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import app.binding.ItemTextBinding
import app.util2.cancelJob
import app.util2.delayLaunch
import app.util2.setTextSafely
import app.util2.setVisibleOrGone
import kotlinx.coroutines.Job
import ui.BindingDialogFragment

class CenterTipDialog : BindingDialogFragment<ItemTextBinding>() {
    /**
     * An empty tip hides the message view instead of showing it blank.
     */
    private var tip: String = ""
    /**
     * Holds the auto-close job started by show, so dismissAndCancel can cancel it; it stays null
     * until show runs.
     */
    private var delayJob: Job? = null

    override fun initData() {
    }

    override fun initView() {
        dialog?.window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            val params = attributes
            params.width = ViewGroup.LayoutParams.MATCH_PARENT
            params.height = ViewGroup.LayoutParams.MATCH_PARENT
            attributes = params
            setGravity(Gravity.CENTER)
        }
    }

    override fun initListener() {
        if (tip.isEmpty()) {
            binding.messageText.setVisibleOrGone(false)
        } else {
            binding.messageText.setVisibleOrGone(true)
            binding.messageText.setTextSafely(tip)
        }
    }

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): ItemTextBinding =
        ItemTextBinding.inflate(inflater, container, false)

    fun dismissAndCancel() {
        // The dialog is dismissed only while it is showing, so a second call does not dismiss
        // twice, for example the timer firing after a manual close.
        if (dialog?.isShowing == true) {
            dismiss()
        }
        delayJob.cancelJob()
    }

    fun setTip(title: String): CenterTipDialog {
        this.tip = title
        return this
    }

    fun show(manager: FragmentManager) {
        show(manager, CenterTipDialog::class.simpleName)
        // The job runs in the fragment's lifecycleScope, so it is dropped along with that scope if
        // the fragment is destroyed first.
        delayJob = lifecycleScope.delayLaunch(1000) {
            dismissAndCancel()
        }
    }
}
