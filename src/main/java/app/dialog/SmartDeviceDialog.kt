/*
 * Shows a centred status dialog that cannot be cancelled. Its title, progress indicator, result
 * icon, action button and close control can each be set and shown or hidden. Each setter writes
 * straight to the views once the binding exists; before that, it stores the value in fields that
 * initListener copies onto the views, so callers can configure the dialog before show. The button
 * runs the action from setButtonAction, and the close control calls closeDialog.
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
import androidx.annotation.DrawableRes
import androidx.fragment.app.FragmentManager
import app.binding.ItemProgressBinding
import app.util2.setTextSafely
import app.util2.setVisibleOrGone
import ui.BindingDialogFragment

class SmartDeviceDialog : BindingDialogFragment<ItemProgressBinding>() {

    /**
     * All parts start hidden; each one appears only when its setter passes visible as true.
     */
    private var titleVisible = false
    private var progressVisible = false
    private var iconVisible = false
    private var buttonVisible = false
    private var closeVisible = false

    private var title: String = ""
    private var buttonText: String = ""
    /**
     * These defaults apply only when no setter runs before the views exist.
     */
    private var progressDrawableRes: Int = R.drawable.progress_upgrade
    private var iconRes: Int = R.mipmap.ic_color_success

    override fun initData() {
        binding.titleText.setOnClickListener(onButtonClick())
        binding.iconImage.setOnClickListener(onCloseClick())
    }

    override fun initView() {
        dialog?.window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            val params = attributes
            params.width = ViewGroup.LayoutParams.MATCH_PARENT
            params.height = ViewGroup.LayoutParams.MATCH_PARENT
            attributes = params
            setGravity(Gravity.CENTER)
            // With setCancelable(false), taps outside the dialog do not cancel it.
            dialog?.setCancelable(false)
            dialog?.setOnKeyListener(onBackKeyCancel())
        }
    }

    override fun initListener() {
        binding.subtitleText.setTextSafely(title)
        binding.titleText.setTextSafely(buttonText)
        // The stored drawable is applied even when the progress bar ends up hidden.
        binding.progressBar.indeterminateDrawable = resources.getDrawable(progressDrawableRes)
        binding.badgeImage.setImageResource(iconRes)
        // Visibility is applied after the content, so every part is filled before it can appear.
        binding.progressBar.setVisibleOrGone(progressVisible)
        binding.subtitleText.setVisibleOrGone(titleVisible)
        binding.badgeImage.setVisibleOrGone(iconVisible)
        binding.titleText.setVisibleOrGone(buttonVisible)
        binding.iconImage.setVisibleOrGone(closeVisible)
    }

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): ItemProgressBinding =
        ItemProgressBinding.inflate(inflater, container, false)

    fun setButton(title: String, visible: Boolean) {
        // isBindingInitialized decides between updating the views directly and storing the value
        // for initListener.
        if (isBindingInitialized()) {
            binding.titleText.setTextSafely(title)
            binding.titleText.setVisibleOrGone(visible)
        } else {
            this.buttonText = title
            this.buttonVisible = visible
        }
    }

    fun setCloseVisible(visible: Boolean) {
        if (isBindingInitialized()) {
            binding.iconImage.setVisibleOrGone(visible)
        } else {
            this.closeVisible = visible
        }
    }

    /**
     * Called with no arguments, this shows R.mipmap.ic_fail, while the stored field defaults to
     * R.mipmap.ic_color_success.
     */
    fun setIcon(@DrawableRes iconRes: Int = R.mipmap.ic_fail, visible: Boolean = true) {
        if (isBindingInitialized()) {
            binding.badgeImage.setImageResource(iconRes)
            binding.badgeImage.setVisibleOrGone(visible)
        } else {
            this.iconRes = iconRes
            this.iconVisible = visible
        }
    }

    fun setProgress(@DrawableRes progressDrawableRes: Int = R.drawable.progress_upgrade, visible: Boolean = true) {
        if (isBindingInitialized()) {
            binding.progressBar.indeterminateDrawable = resources.getDrawable(progressDrawableRes)
            binding.progressBar.setVisibleOrGone(visible)
            // Indeterminate mode follows visibility: setProgress(visible = false) hides the bar
            // and turns the animation off.
            binding.progressBar.isIndeterminate = visible
        } else {
            this.progressDrawableRes = progressDrawableRes
            this.progressVisible = visible
        }
    }

    fun setTitle(title: String, visible: Boolean = true) {
        if (isBindingInitialized()) {
            binding.subtitleText.setTextSafely(title)
            binding.subtitleText.setVisibleOrGone(visible)
        } else {
            this.title = title
            this.titleVisible = visible
        }
    }

    fun closeDialog() {
        if (dialog?.isShowing == true) {
            // This only takes effect while the dialog is showing; otherwise both the flag and the
            // dialog stay as they are.
            closeVisible = false
            dismiss()
        }
    }
    /**
     * The default is a no-op, so the button does nothing until setButtonAction is called.
     */
    private var buttonAction: () -> Unit = {}

    fun setButtonAction(action: () -> Unit) {
        buttonAction = action
    }

    fun show(manager: FragmentManager) {
        // Returns early if the dialog is already showing, so calling show again does not start a
        // second show.
        if (dialog?.isShowing == true) return
        show(manager, SmartDeviceDialog::class.simpleName)
    }

    private fun onButtonClick() = View.OnClickListener {
            // The button does not close the dialog itself; the action has to call closeDialog if
            // it should close.
            buttonAction.invoke()
    }

    private fun onCloseClick() = View.OnClickListener {
        closeDialog()
    }

    // Consumes the back key so the dialog cannot be dismissed with it
    private fun onBackKeyCancel() = DialogInterface.OnKeyListener { _, keyCode, _ ->
        keyCode == KeyEvent.KEYCODE_BACK
    }
}
