/*
 * Full-width bottom dialog with two tappable texts: subtitleText runs the action given to
 * setConfirmAction and closes, while titleText only closes. The action is held in a nullable
 * field, so confirming without one simply dismisses.
 */
package app.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import app.binding.TitleSubtitleBinding
import ui.BindingDialogFragment

class ConfirmDialog : BindingDialogFragment<TitleSubtitleBinding>() {

    private var onConfirmAction: (() -> Unit)? = null

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): TitleSubtitleBinding {
        return TitleSubtitleBinding.inflate(inflater, container, false)
    }

    /**
     * A transparent background and match-parent size let the layout draw its own sheet at the
     * bottom edge; with no window the setup is skipped.
     */
    override fun initView() {
        val window = dialog?.window ?: return
        val bgDrawable = ColorDrawable(Color.TRANSPARENT)
        window.setBackgroundDrawable(bgDrawable)
        val layoutParams = window.attributes
        layoutParams?.width = ViewGroup.LayoutParams.MATCH_PARENT
        layoutParams?.height = ViewGroup.LayoutParams.MATCH_PARENT
        window.attributes = layoutParams
        window.setGravity(Gravity.BOTTOM)
        window.setWindowAnimations(com.melrara.base.R.style.dialog_window_anim)
    }

    override fun initListener() {
    }

    override fun initData() {
        binding.subtitleText.setOnClickListener { onConfirmClick(it) }
        binding.titleText.setOnClickListener { onCancelClick(it) }
    }

    fun setConfirmAction(action: () -> Unit) {
        onConfirmAction = action
    }

    private fun onConfirmClick(view: View) {
        // The action runs before dismissal, while the fragment is still attached.
        onConfirmAction?.invoke()
        dismissIfShowing()
    }

    private fun onCancelClick(view: View) {
        dismissIfShowing()
    }

    /**
     * Checking isShowing first keeps a repeated tap, or a tap after the dialog has gone, from
     * dismissing again.
     */
    private fun dismissIfShowing() {
        if (dialog?.isShowing == true) {
            dismiss()
        }
    }

    fun show(fragmentManager: FragmentManager) {
        show(fragmentManager, ConfirmDialog::class.simpleName)
    }
}
