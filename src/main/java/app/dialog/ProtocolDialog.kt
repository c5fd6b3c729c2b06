/*
 * Shows an agreement text that must be accepted or declined before the dialog can close, since
 * neither an outside touch nor the back key cancels it. Two ranges of the text become links that
 * run the privacy-policy and user-agreement actions, while labelView declines and backButton
 * accepts. Accepting also saves a flag under the key privacyProtocol and reports the event. Window
 * animations are turned off while paused and restored shortly after resume.
 */
package app.dialog

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import app.analytics.AnalyticsTracker
import app.R
import app.binding.FourTextBinding
import app.util2.KvStore
import app.util2.safeLaunch
import kotlinx.coroutines.delay
import ui.BindingDialogFragment

class ProtocolDialog : BindingDialogFragment<FourTextBinding>() {

    /**
     * Each action defaults to an empty lambda, so any of them may be left unset and taps still
     * work.
     */
    private var onDeclineAction: (() -> Unit) = {}
    private var onAcceptAction: (() -> Unit) = {}
    private var onPrivacyPolicyAction: (() -> Unit) = {}
    private var onUserAgreementAction: (() -> Unit) = {}

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): FourTextBinding {
        return FourTextBinding.inflate(layoutInflater)
    }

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
        // Together with the key listener, this leaves the two buttons as the only ways out.
        dialog?.setCancelable(false)
        dialog?.setOnKeyListener { dialog, keyCode, event ->
            isBackKeyEvent(
                dialog,
                keyCode,
                event
            )
        }
        setupAgreementText()
    }

    override fun initListener() {
    }

    override fun initData() {
        binding.labelView.setOnClickListener { onDeclineClick(it) }
        binding.backButton.setOnClickListener { onAcceptClick(it) }
    }

    fun setDeclineAction(action: () -> Unit) {
        onDeclineAction = action
    }

    fun setAcceptAction(action: () -> Unit) {
        onAcceptAction = action
    }

    fun setUserAgreementAction(action: () -> Unit) {
        onUserAgreementAction = action
    }

    fun setPrivacyPolicyAction(action: () -> Unit) {
        onPrivacyPolicyAction = action
    }

    private fun setupAgreementText() {
        val builder =
            SpannableStringBuilder(getString(R.string.agreement_content))

        val privacyPolicySpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                onPrivacyPolicyAction()
            }

            // The link is drawn without underline or shadow, in the app's blue; if the fragment
            // has no context, the paint colour is left unchanged.
            override fun updateDrawState(ds: TextPaint) {
                ds.isUnderlineText = false
                context?.resources?.let { ds.color = it.getColor(R.color.color_319BF2) }
                ds.clearShadowLayer()
            }

        }
        val userAgreementSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                onUserAgreementAction()
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.isUnderlineText = false
                context?.resources?.let { ds.color = it.getColor(R.color.color_319BF2) }
                ds.clearShadowLayer()
            }
        }

        // The offsets are fixed character positions, with the start included and the end excluded.
        // agreement_content must therefore be at least 27 characters long in every translation, or
        // setSpan throws IndexOutOfBoundsException. The links only cover the intended words if
        // those words sit at exactly these positions.
        builder.setSpan(
            privacyPolicySpan,
            14,
            20,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        builder.setSpan(
            userAgreementSpan,
            21,
            27,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        // Without LinkMovementMethod the ClickableSpans would be drawn but would not receive taps.
        binding.linkView.movementMethod = LinkMovementMethod.getInstance()
        binding.linkView.text = builder
        binding.linkView.highlightColor = resources.getColor(com.melrara.base.R.color.color_ccffffff)
    }

    fun show(fragmentManager: FragmentManager) {
        show(fragmentManager, ProtocolDialog::class.simpleName)
    }

    private fun isBackKeyEvent(dialog: DialogInterface, keyCode: Int, event: KeyEvent): Boolean {
        // Returning true consumes every back-key event, so back never closes the dialog.
        return keyCode == KeyEvent.KEYCODE_BACK
    }

    /**
     * Decline dismisses without writing the stored flag, so nothing here records a refusal.
     */
    fun onDeclineClick(view: View) {
        dismiss()
        onDeclineAction()
    }

    fun onAcceptClick(view: View) {
        // The accept action runs after dismiss is requested; the stored flag and the analytics
        // report follow it.
        dismiss()
        onAcceptAction()
        KvStore.putBoolean("privacyProtocol", true)
        AnalyticsTracker.reportPrivacyAccept()
    }

    /**
     * Animations are cleared on pause and restored 500 ms after resume, so the window reappears
     * without the slide animation while a later dismiss still animates. The coroutine runs in
     * lifecycleScope, so it is cancelled if the fragment is destroyed first.
     */
    override fun onResume() {
        super.onResume()
        lifecycleScope.safeLaunch {
            delay(500)
            dialog?.window?.setWindowAnimations(com.melrara.base.R.style.dialog_window_anim)
        }
    }

    override fun onPause() {
        super.onPause()
        dialog?.window?.setWindowAnimations(0)
    }
}
