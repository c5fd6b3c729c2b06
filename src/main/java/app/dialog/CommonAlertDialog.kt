/*
 * Shows a confirm/cancel alert with an optional title and body text inside a full-screen
 * transparent dialog window. Callers set the text and callbacks through chained setters, then call
 * show. The stored values are copied into the views only when initListener runs, and empty strings
 * hide their text views. A cancel click runs the callback and then reset, which clears both
 * callbacks and closes the dialog. A confirm click only runs its callback, so that callback has to
 * close the dialog itself, using the instance it receives.
 */
package app.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.FragmentManager
import app.binding.DetailInfoBinding
import app.util2.setTextSafely
import app.util2.setVisibleOrGone
import ui.BindingDialogFragment

/**
 *弹窗对画框
 */
class CommonAlertDialog : BindingDialogFragment<DetailInfoBinding>() {
    /**
     * Each callback receives this dialog, so it can call reset or dismiss on it.
     */
    private var cancelListener: ((CommonAlertDialog) -> Unit)? = null
    private var confirmListener: ((CommonAlertDialog) -> Unit)? = null
    /**
     * An empty value hides the matching text view instead of showing blank text.
     */
    private var title: String = ""
    private var content: String = ""
    /**
     * When null, the text keeps the color set in the layout.
     */
    private var titleColor: Int? = null
    private var contentColor: Int? = null
    override fun initData() {
        /**
         * 取消按钮操作
         * */
        binding.titleText.setOnClickListener {
            cancelListener?.invoke(this)
            // Both callbacks are cleared here, so after one cancel click neither click does
            // anything until the listeners are set again.
            reset()
        }
        /**
         * 确定按钮操作
         * */
        binding.subtitleText.setOnClickListener {
            // The dialog and its callbacks stay as they are after a confirm click.
            confirmListener?.invoke(this)
        }
    }

    override fun initView() {
        // When there is no dialog window yet, the whole block is skipped.
        dialog?.window?.run {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            val params = attributes
            params.width = WindowManager.LayoutParams.MATCH_PARENT
            params.height = WindowManager.LayoutParams.MATCH_PARENT
            // The copy is assigned back so the window applies the new width and height.
            attributes = params
            setGravity(Gravity.CENTER)
        }
    }

    override fun initListener() {
        if (title.isEmpty()) {
            binding.footerText.setVisibleOrGone(false)
        } else {
            binding.footerText.setVisibleOrGone(true)
            binding.footerText.setTextSafely(title)
        }
        if (content.isEmpty()) {
            binding.valueText.setVisibleOrGone(false)
        } else {
            binding.valueText.setVisibleOrGone(true)
            binding.valueText.setTextSafely(content)
        }
        // A color is applied only when one was stored.
        titleColor?.let {
            binding.footerText.setTextColor(it)
        }
        contentColor?.let {
            binding.valueText.setTextColor(it)
        }
    }

    override fun createBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): DetailInfoBinding {
        return DetailInfoBinding.inflate(inflater, container, false)
    }

    fun reset() {
        cancelListener = null
        confirmListener = null
        // Calling reset while nothing is on screen only clears the callbacks.
        if (dialog?.isShowing == true) {
            dismiss()
        }
    }


    /**
     *设置取消监听*/
    fun setCancelListener(cancelListener: (CommonAlertDialog) -> Unit): CommonAlertDialog {
        // Each setter returns this, so a call chain such as setTitle("A").setConfirmListener {
        // it.reset() }.show(fm) works.
        this.cancelListener = cancelListener
        return this
    }

    /**
     *设置确认监听
     */
    fun setConfirmListener(confirmListener: (CommonAlertDialog) -> Unit): CommonAlertDialog {
        this.confirmListener = confirmListener
        return this
    }

    /**
     *设置内容
     */
    fun setContent(content: String): CommonAlertDialog {
        this.content = content
        return this
    }

    /**
     *设置标题名字
     */
    fun setTitle(title: String): CommonAlertDialog {
        this.title = title
        return this
    }

    /**
     *显示对画框
     * */
    fun show(fragmentManager: FragmentManager) {
        // The tag is the class's simple name.
        show(fragmentManager, CommonAlertDialog::class.simpleName)
    }
}
