/*
 * Shows a full-screen, non-cancelable status dialog with a title, a hint, an icon, an
 * indeterminate progress bar, a confirm button and a cancel button. The set methods only store
 * values in fields, and initListener later copies those fields onto the views. Each update method
 * writes straight to the views once the binding exists, and otherwise stores into the same fields.
 * A confirm click runs the caller's onConfirm block, a cancel click dismisses, and the back key is
 * swallowed.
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
import app.binding.LoadingItemBinding2
import app.util2.Logger
import app.util2.setTextSafely
import app.util2.setVisibleOrGone
import ui.BindingDialogFragment

class ConnectWifiDialog : BindingDialogFragment<LoadingItemBinding2>() {

    /**
     * These are pending visibility flags, and each starts false. A part therefore stays hidden
     * unless a set or update call enables it before initListener runs.
     */
    private var titleVisible = false
    private var subTitleVisible = false
    private var progressVisible = false
    private var iconVisible = false
    private var buttonVisible = false
    private var cancelVisible = false


    /**
     * It starts as a no-op, so a confirm click before setOnConfirm does nothing. A confirm click
     * never dismisses the dialog by itself.
     */
    private var onConfirm: () -> Unit = ConnectWifiNoOpAction

    private object ConnectWifiNoOpAction : () -> Unit {
        override fun invoke() {
        }
    }

    override fun createBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): LoadingItemBinding2 {
        return LoadingItemBinding2.inflate(inflater, container, false)
    }


    /**
     * These are pending texts. The field names and view names differ: title goes to actionText,
     * subTitle to hintText and buttonText to titleText. subtitleText serves as the cancel button.
     */
    private var title: String = ""
    private var subTitle: String = ""
    private var buttonText: String = ""

    private var progressDrawableRes: Int = R.drawable.progress_drawable


    private var iconRes: Int = R.drawable.cloud_error_2

    override fun initView() {
        // Without a window the whole setup is skipped, including the non-cancelable and back-key
        // settings.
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
        // Because of this and setCancelable(false), the dialog closes only through the cancel
        // button or a dismiss call.
        dialog?.setOnKeyListener { di, i, event -> isBackKey(di, i, event) }
    }


    /**
     * Copies every pending field onto its view as the field stands at that moment. A set call made
     * afterwards is not shown, so later changes must go through the update methods.
     */
    override fun initListener() {
        binding.actionText.setTextSafely(title)
        binding.hintText.setTextSafely(subTitle)
        binding.titleText.setTextSafely(buttonText)
        binding.loadingBar.indeterminateDrawable =
            resources.getDrawable(progressDrawableRes)
        binding.iconImage.setImageResource(iconRes)

        binding.loadingBar.setVisibleOrGone(progressVisible)
        binding.actionText.setVisibleOrGone(titleVisible)
        binding.hintText.setVisibleOrGone(subTitleVisible)
        binding.iconImage.setVisibleOrGone(iconVisible)
        binding.titleText.setVisibleOrGone(buttonVisible)
        binding.subtitleText.setVisibleOrGone(cancelVisible)
    }

    override fun initData() {
        with(binding) {
            titleText.setOnClickListener(::onConfirmClick)
            subtitleText.setOnClickListener(::onCancelClick)
        }
    }

    fun setButtonText(msg: String, visible: Boolean) {
        buttonText = msg
        buttonVisible = visible
    }

    fun setSubTitle(title: String, visible: Boolean) {
        subTitle = title
        subTitleVisible = visible
    }

    /**
     * Unlike setSubTitle and setButtonText, visibility defaults to true here.
     */
    fun setTitle(title: String, visible: Boolean = true) {
        this.title = title
        this.titleVisible = visible
    }

    fun updateButtonText(title: String, visible: Boolean = true) {
        // Once the binding exists only the view changes, and buttonText and buttonVisible keep
        // their earlier values. updateCancelButton, updateIcon, updateSubTitle and updateTitle
        // split the same way.
        if (isBindingInitialized()) {
            binding.titleText.setTextSafely(title)
            binding.titleText.setVisibleOrGone(visible)
        } else {
            buttonText = title;
            buttonVisible = visible
        }
    }

    fun updateCancelButton(visible: Boolean = false) {
        if (isBindingInitialized()) {
            binding.subtitleText.setVisibleOrGone(visible)
        } else {
            this.cancelVisible = visible;
        }
    }

    fun updateIcon(iconRes: Int = R.drawable.cloud_error_2, visible: Boolean = true) {
        if (isBindingInitialized()) {
            binding.iconImage.setImageResource(iconRes)
            binding.iconImage.setVisibleOrGone(visible)
        } else {
            this.iconRes = iconRes
            this.iconVisible = visible
        }
    }

    fun updateProgress(progressDrawableRes: Int = R.drawable.progress_drawable, visible: Boolean = true) {
        // The drawable is stored in both branches, but visibility is stored only when the view is
        // missing. isIndeterminate is set to true only when the view already exists.
        this.progressDrawableRes = progressDrawableRes
        if (isBindingInitialized()) {
            binding.loadingBar.indeterminateDrawable = resources.getDrawable(progressDrawableRes)
            binding.loadingBar.setVisibleOrGone(visible)
            binding.loadingBar.isIndeterminate = true;
        } else {
            this.progressVisible = visible
        }
    }

    fun updateSubTitle(title: String, visible: Boolean = true) {
        if (isBindingInitialized()) {
            binding.hintText.setTextSafely(title)
            binding.hintText.setVisibleOrGone(visible)
        } else {
            this.subTitle = title;
            subTitleVisible = visible
        }
    }

    fun updateTitle(title: String, visible: Boolean = true) {
        if (isBindingInitialized()) {
            binding.actionText.setTextSafely(title)
            binding.actionText.setVisibleOrGone(visible)
        } else {
            this.title = title;
            this.titleVisible = visible
        }
    }

    fun logAndDismiss() {
        Logger.info("dialog is showing: ${dialog?.isShowing}", "connectWifi")
        // runCatching catches and discards any exception thrown by dismiss, so a cancel click does
        // not let that failure escape.
        runCatching { dismiss() }
    }

    fun setOnConfirm(block: () -> Unit) {
        this.onConfirm = block;
    }

    fun showIfNotShowing(fragmentManager: FragmentManager) {
        // A dialog that is still null counts as not showing, so show proceeds. The tag is the
        // class's simple name.
        if (dialog?.isShowing == true) {
            return;
        }
        show(fragmentManager, ConnectWifiDialog::class.simpleName)
    }

    private fun onConfirmClick(v: View) {
        this.onConfirm();
    }

    private fun onCancelClick(v: View) {
        logAndDismiss();
    }

    /**
     * 拦截返回键，弹窗不能通过返回键关闭
     */
    private fun isBackKey(
        di: DialogInterface,
        i: Int,
        keyEvent: KeyEvent
    ): Boolean {
        // Returning true consumes every event for the back key. Any other key returns false and is
        // handled normally.
        return i == KeyEvent.KEYCODE_BACK
    }

}
