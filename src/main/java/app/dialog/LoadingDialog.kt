/*
 * Shows a blocking loading overlay with an optional message and an optional progress indicator.
 * The state lives in message and showLoading. Each setter stores its value and, once the binding
 * exists, also updates the views at once. Otherwise initListener applies the stored values when it
 * runs. A spacer appears only when both the text and the indicator are shown. The dialog cannot be
 * cancelled, the back key is swallowed, and show avoids adding the fragment a second time.
 */
package app.dialog

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.FragmentManager
import app.util2.setTextSafely
import app.util2.setVisibleOrGone
import app.binding.DialogLoadingBinding
import ui.BindingDialogFragment

/**
 *加载等待对画框
 */
class LoadingDialog : BindingDialogFragment<DialogLoadingBinding>() {
    /**
     * An empty message hides the text view.
     */
    private var message: String = ""
    /**
     * The indicator is shown unless the caller turns it off.
     */
    private var showLoading: Boolean = true
    override fun initData() {}

    override fun initView() {
        val window = dialog?.window ?: return
        window.run {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            val params = attributes
            params.width = WindowManager.LayoutParams.MATCH_PARENT
            params.height = WindowManager.LayoutParams.MATCH_PARENT
            attributes = params
            setGravity(Gravity.CENTER)

        }
        // Touching outside the dialog or pressing back will not cancel it. The key listener below
        // also consumes back presses.
        dialog?.setCancelable(false)
        dialog?.setOnKeyListener { dialog, keyCode, event ->
            onKeyBackPressed(dialog, keyCode, event)
        }
    }

    override fun initListener() {
        if (message.isEmpty()) {
            binding.dialogLoadingTv.setVisibleOrGone(false)
        } else {
            binding.dialogLoadingTv.setVisibleOrGone(true)
            binding.dialogLoadingTv.setTextSafely(message)
        }
        binding.dialogLoadingAvi.setVisibleOrGone(showLoading)
        updateSpaceVisibility()
    }

    override fun createBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): DialogLoadingBinding {
        return DialogLoadingBinding.inflate(inflater, container, false)
    }

    /**
     *设置提示信息*/
    fun setMessage(content: String) {
        // On this path the text view is made visible even for an empty string, while
        // updateSpaceVisibility still hides the spacer.
        if (isBindingInitialized()) {
            this.message = content
            binding.dialogLoadingTv.setTextSafely(content)
            binding.dialogLoadingTv.setVisibleOrGone(true)
            updateSpaceVisibility()
        } else {
            this.message = content
        }
    }

    /**
     *设置是否显示加载动画
     */
    fun setShowLoading(showLoading: Boolean) {
        // Before the binding exists, the flag is only stored, and initListener applies it later.
        if (isBindingInitialized()) {
            this.showLoading = showLoading
            binding.dialogLoadingAvi.setVisibleOrGone(showLoading)
            updateSpaceVisibility()
        } else {
            this.showLoading = showLoading
        }
    }

    /**
     * 控制空格*/
    private fun updateSpaceVisibility() {
        // For example, message "Loading" with showLoading true shows the spacer, while an empty
        // message or showLoading false hides it.
        binding.dialogLoadingSpace.setVisibleOrGone(message.isNotEmpty() && showLoading)
    }

    /**
     *处理返回按钮逻辑
     */
    private fun onKeyBackPressed(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
        // Returning true for KEYCODE_BACK consumes both the down and the up events, so back never
        // closes the dialog. Other keys return false and are handled as usual.
        return if (keyCode == KeyEvent.KEYCODE_BACK) {
            true
        } else {
            false
        }
    }

    /**
     *关闭对画框
     */
    fun dismissIfShowing() {
        if (dialog?.isShowing == true) {
            dismiss()
        }
    }

    /**
     *打开对画框
     */
    fun show(fragmentManager: FragmentManager) {
        // Nothing happens when the dialog is already on screen.
        if (dialog?.isShowing != true) {
            // The fragment is added only if it is not attached and no fragment holds this
            // class-name tag.
            if (!isAdded && fragmentManager.findFragmentByTag(LoadingDialog::class.java.simpleName) == null) {
                fragmentManager.beginTransaction().remove(this).commit()
                // This tag is the same simple name that the lookup above uses.
                show(fragmentManager, LoadingDialog::class.simpleName)
            }
        }
    }
}
