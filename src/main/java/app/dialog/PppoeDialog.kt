/*
 * Shows a full-screen, non-cancelable dialog for a PPPoE connection attempt. initView sets a
 * connecting look, and the caller later switches it with showSuccess or showFailed. The title view
 * acts as the close button, and only showFailed reveals it. The back key is consumed, so the
 * dialog closes only through that button or a dismissIfShowing call.
 */
package app.dialog

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager.LayoutParams
import androidx.fragment.app.FragmentManager
import app.binding.ProgressItemBinding2
import app.util2.getSafeString
import app.util2.setTextSafely
import app.util2.setVisibleOrGone
import ui.BindingDialogFragment

class PppoeDialog : BindingDialogFragment<ProgressItemBinding2>() {

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): ProgressItemBinding2 {
        return ProgressItemBinding2.inflate(inflater, container, false)
    }

    override fun initView() {
        val dialogWindow = dialog?.window ?: return
        dialogWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val params: LayoutParams = dialogWindow.attributes
        // 设置宽
        params.width = LayoutParams.MATCH_PARENT
        // 设置高
        params.height = LayoutParams.MATCH_PARENT
        // 设置生效
        dialogWindow.attributes = params
        // 居中显示
        dialogWindow.setGravity(Gravity.CENTER)
        dialog?.setCancelable(false)
        dialog?.setOnKeyListener { di, i, event -> isBackKey(di, i, event) }

        // This is the initial connecting state: spinner and message visible, icon and close button
        // hidden. The early return above skips it when the window is null.
        binding.progress.setVisibleOrGone(true)
        binding.icon.setVisibleOrGone(false)
        binding.message.setVisibleOrGone(true)
        binding.message.setTextSafely(getSafeString(R.string.connecting))
        binding.title.setVisibleOrGone(false)
    }


    override fun initListener() {
    }

    override fun initData() {
        // A click on the title view only dismisses the dialog, and no callback is notified.
        binding.title.setOnClickListener(::onButtonClick)
    }

    private fun onButtonClick(v: View) {
        dismissIfShowing()
    }

    fun dismissIfShowing() {
        if (dialog?.isShowing == true) {
            dismiss()
        }
    }

    fun show(fragmentManager: FragmentManager) {
        // Unlike the other dialogs there is no isShowing check, so every call requests a new show.
        show(fragmentManager, PppoeDialog::class.simpleName)
    }


    /**
     * Writes to the binding without an isBindingInitialized check, so callers must wait until the
     * view exists. showSuccess has the same precondition.
     */
    fun showFailed() {
        binding.progress.setVisibleOrGone(false);
        binding.icon.setVisibleOrGone(true);
        binding.icon.setImageResource(R.drawable.ic_error_active);
        binding.message.setVisibleOrGone(true)
        binding.message.setTextSafely(getSafeString(R.string.connect_pppoe_failed))
        binding.title.setVisibleOrGone(true)
    }

    fun showSuccess() {
        binding.progress.setVisibleOrGone(false);
        binding.icon.setVisibleOrGone(true);
        binding.icon.setImageResource(R.drawable.ic_ok_active);
        binding.message.setVisibleOrGone(true)
        binding.message.setTextSafely(getSafeString(R.string.connect_pppoe_success))
        // The close button stays hidden on success, and the dialog cannot be cancelled. The caller
        // must therefore call dismissIfShowing to close it.
        binding.title.setVisibleOrGone(false)
    }


    /**
     * 拦截返回键，弹窗不能通过返回键关闭
     */
    private fun isBackKey(
        di: DialogInterface,
        i: Int,
        keyEvent: KeyEvent
    ): Boolean {
        // Consumes the back key so it cannot close the dialog.
        return i == KeyEvent.KEYCODE_BACK
    }

}
