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
import app.binding.DialogSettingPppoeBinding
import app.util2.getSafeString
import app.util2.setTextSafely
import app.util2.setVisibleOrGone
import ui.BindingDialogFragment

/**
 * Opens showing a progress indicator and the connecting title. showFailed and showSuccess write to
 * the binding directly, so they must be called after the view is created.
 */
class PppoeDialog : BindingDialogFragment<DialogSettingPppoeBinding>() {

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): DialogSettingPppoeBinding {
        return DialogSettingPppoeBinding.inflate(inflater, container, false)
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

        // Sets the initial connecting state. It is skipped along with the window setup if the
        // window is null.
        binding.dialogSettingPppoeProgress.setVisibleOrGone(true)
        binding.dialogSettingPppoeIv.setVisibleOrGone(false)
        binding.dialogSettingPppoeTitle.setVisibleOrGone(true)
        binding.dialogSettingPppoeTitle.setTextSafely(getSafeString(R.string.connecting))
        binding.dialogSettingPppoeBtn.setVisibleOrGone(false)
    }


    override fun initListener() {
    }

    override fun initData() {
        binding.dialogSettingPppoeBtn.setOnClickListener(::onButtonClick)
    }

    private fun onButtonClick(v: View) {
        // Only the failed state shows this button, so a tap here closes the dialog after a
        // failure.
        dismissIfShowing()
    }

    fun dismissIfShowing() {
        // Calling dismiss() on a dialog that is not showing is avoided.
        if (dialog?.isShowing == true) {
            dismiss()
        }
    }

    fun show(fragmentManager: FragmentManager) {
        show(fragmentManager, PppoeDialog::class.simpleName)
    }


    fun showFailed() {
        binding.dialogSettingPppoeProgress.setVisibleOrGone(false);
        binding.dialogSettingPppoeIv.setVisibleOrGone(true);
        binding.dialogSettingPppoeIv.setImageResource(R.drawable.ic_error_active);
        binding.dialogSettingPppoeTitle.setVisibleOrGone(true)
        binding.dialogSettingPppoeTitle.setTextSafely(getSafeString(R.string.connect_pppoe_failed))
        binding.dialogSettingPppoeBtn.setVisibleOrGone(true)
    }

    /**
     * The button stays hidden on success, so the caller must close the dialog, e.g. via
     * dismissIfShowing.
     */
    fun showSuccess() {
        binding.dialogSettingPppoeProgress.setVisibleOrGone(false);
        binding.dialogSettingPppoeIv.setVisibleOrGone(true);
        binding.dialogSettingPppoeIv.setImageResource(R.drawable.ic_ok_active);
        binding.dialogSettingPppoeTitle.setVisibleOrGone(true)
        binding.dialogSettingPppoeTitle.setTextSafely(getSafeString(R.string.connect_pppoe_success))
        binding.dialogSettingPppoeBtn.setVisibleOrGone(false)
    }


    /**
     * 拦截返回键，弹窗不能通过返回键关闭
     */
    private fun isBackKey(
        di: DialogInterface,
        i: Int,
        keyEvent: KeyEvent
    ): Boolean {
        // true consumes back so it cannot close the dialog. Other keys pass through.
        return i == KeyEvent.KEYCODE_BACK
    }

}
