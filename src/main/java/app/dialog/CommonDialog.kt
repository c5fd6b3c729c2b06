package app.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.annotation.DrawableRes
import androidx.fragment.app.FragmentManager
import app.binding.ItemProgressBinding
import app.util2.setTextSafely
import app.util2.setVisibleOrGone
import ui.BindingDialogFragment

/**
 * 通用状态对话框: an icon, a progress ring, a message, a subtitle mark (the layout's corner mark,
 * which closes the dialog) and a positive button. One instance is reset and shown again for each
 * state; every setter keeps its value and, once the view exists, shows it at once.
 */
class CommonDialog : BindingDialogFragment<ItemProgressBinding>() {
    @DrawableRes
    private var iconRes: Int = R.drawable.progress_upgrade
    private var iconVisible = true
    private var progressVisible = false
    private var message = ""
    private var subtitleVisible = false
    private var buttonText = ""
    private var buttonVisible = false
    private var positiveListener: () -> Unit = {}

    override fun initView() {
        dialog?.window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setGravity(Gravity.CENTER)
        }
        // Closed by code or its own controls only: the back key and outside touches are ignored.
        dialog?.setCancelable(false)
        dialog?.setOnKeyListener { _, keyCode, _ -> keyCode == KeyEvent.KEYCODE_BACK }
    }

    override fun initData() {
        binding.titleText.setOnClickListener { positiveListener() }
        binding.iconImage.setOnClickListener { dismiss() }
    }

    override fun initListener() = apply()

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): ItemProgressBinding =
        ItemProgressBinding.inflate(inflater, container, false)

    /** Back to a bare dialog: no message, button, subtitle or progress; the icon (a loading ring) as [visible]. */
    fun reset(visible: Boolean = true) {
        iconRes = R.drawable.progress_upgrade
        iconVisible = visible
        progressVisible = false
        message = ""
        subtitleVisible = false
        buttonText = ""
        buttonVisible = false
        positiveListener = {}
        apply()
    }

    fun setIcon(@DrawableRes res: Int, visible: Boolean) {
        iconRes = res
        iconVisible = visible
        apply()
    }

    fun setMessage(text: String) {
        message = text
        apply()
    }

    fun setSubtitle(visible: Boolean) {
        subtitleVisible = visible
        apply()
    }

    fun setProgress(visible: Boolean) {
        progressVisible = visible
        apply()
    }

    fun setPositiveButton(text: String, visible: Boolean) {
        buttonText = text
        buttonVisible = visible
        apply()
    }

    fun setPositiveListener(listener: () -> Unit) {
        positiveListener = listener
    }

    /** Shows the dialog unless it is already added; a shown dialog takes the new values in place. */
    fun show(manager: FragmentManager) {
        if (isAdded || manager.findFragmentByTag(CommonDialog::class.simpleName) != null) return
        show(manager, CommonDialog::class.simpleName)
    }

    /** Safe when never shown, and after the activity saved its state. */
    override fun dismiss() {
        if (isAdded) dismissAllowingStateLoss()
    }

    private fun apply() {
        if (!isBindingInitialized() || view == null) return
        binding.badgeImage.setImageResource(iconRes)
        binding.badgeImage.setVisibleOrGone(iconVisible)
        binding.progressBar.setVisibleOrGone(progressVisible)
        binding.subtitleText.setTextSafely(message)
        binding.subtitleText.setVisibleOrGone(message.isNotEmpty())
        binding.iconImage.setVisibleOrGone(subtitleVisible)
        binding.titleText.setTextSafely(buttonText)
        binding.titleText.setVisibleOrGone(buttonVisible)
    }
}
