/*
 * Runs a registration form that turns each text edit, checkbox toggle and button click into a
 * RegisterAction sent to RegisterViewModel, then shows what the view model publishes back. Input
 * leaves only as actions. Output returns two ways: through the state stream, observed property by
 * property, and through a stream of one-off RegisterEffect messages. The activity holds no form
 * values itself, only references to its views. Setup is split across the BaseActivity hooks:
 * listeners in initView, the clickable hint in initData, and observers in initListener.
 */
package com.melrara.feature.register

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.activity.viewModels
import app.binding.SettingsFormBinding
import app.register.RegisterAction
import app.register.RegisterEffect
import app.register.RegisterState
import app.register.RegisterViewModel
import app.util2.addOnTextChangedListener
import app.util2.observeEvent
import app.util2.observeState
import app.util2.observeStateTwoProps
import app.util2.showToast
import com.melrara.base.ui.BaseActivity

class RegisterActivity : BaseActivity<SettingsFormBinding>() {
    /**
     * Each view is taken lazily from viewBinding on first use. The field names differ from the
     * binding property names, and the binding property decides which view is used.
     */
    private val phoneEdit: EditText by lazy {
        viewBinding.emailInput
    }

    private val passwordEdit: EditText by lazy {
        viewBinding.nameInput
    }

    private val verifyCodeEdit: EditText by lazy {
        viewBinding.noteInput
    }

    private val fetchVerifyCodeText: TextView by lazy {
        viewBinding.labelText
    }

    private val fetchRegisterBtn: TextView by lazy {
        viewBinding.actionButton
    }

    private val agreeCheckBox: CheckBox by lazy {
        viewBinding.checkBox
    }

    private val viewModel: RegisterViewModel by viewModels()


    override fun createViewBinding(): SettingsFormBinding = SettingsFormBinding.inflate(layoutInflater)

    override fun initParams() {}

    override fun initView() {
        fetchRegisterBtn.setOnClickListener { viewModel.onEvent(RegisterAction.Dismiss) }
        // Every change sends the whole current text, not the edited part, so the view model always
        // sees the full field.
        phoneEdit.addOnTextChangedListener { text, _, _, _ ->
            viewModel.onEvent(RegisterAction.UpdateContent(text.toString()))
        }
        fetchVerifyCodeText.setOnClickListener { viewModel.onEvent(RegisterAction.Submit) }
        passwordEdit.addOnTextChangedListener { text, _, _, _ ->
            viewModel.onEvent(RegisterAction.UpdatePassword(text.toString()))
        }
        verifyCodeEdit.addOnTextChangedListener { text, _, _, _ ->
            viewModel.onEvent(RegisterAction.UpdateVerifyCode(text.toString()))
        }
        agreeCheckBox.setOnCheckedChangeListener { _, isChecked ->
            viewModel.onEvent(RegisterAction.UpdateAgreement(isChecked))
        }
    }

    override fun initData() {
        setToolbarVisible(false)
        val string = getString(R.string.str_register_hint)
        val spannableString = SpannableStringBuilder(string)
        // The clickable span runs from index 7 to the end of the hint string, so a hint shorter
        // than seven characters makes setSpan throw.
        val start = 7
        val end = string.length
        spannableString.setSpan(object :ClickableSpan() {
            override fun onClick(widget: View) {
                this@RegisterActivity.showToast("查看用户协议")
            }

            // Draws the link in the blue colour resource with no underline, and clears any shadow
            // layer on the paint.
            override fun updateDrawState(ds: TextPaint) {
                ds.color = resources.getColor(R.color.blue)
                ds.isUnderlineText = false
                ds.clearShadowLayer()
            }

        }, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpan; the
        // transparent highlight colour hides the tap highlight.
        viewBinding.hintText.movementMethod = LinkMovementMethod.getInstance()
        viewBinding.hintText.text = spannableString
        viewBinding.hintText.highlightColor = Color.TRANSPARENT
    }

    override fun initListener() {
        // The callback receives the countdown message and the reset flag together, so one label
        // update sees both values.
        viewModel.state.observeStateTwoProps(
            this,
            RegisterState::verifyCodeCountDownMsg,
            RegisterState::showFetchVerifyCodeText
        ) { countdown, reset ->
            updateVerifyCodeText(countdown, reset)
        }

        viewModel.state.observeState(
            this,
            RegisterState::registerBtnEnable
        ) { registerBtnEnable ->
            viewBinding.actionButton.isEnabled = registerBtnEnable
        }


        viewModel.messages.observeEvent(this) { effect: RegisterEffect ->
            when (effect) {
                is RegisterEffect.ShowToast -> showToast(effect.msg)
                is RegisterEffect.ShowLoading -> setLoading(effect.loading)
            }
        }
    }


    /**
     * 更新验证码文字
     */
    private fun updateVerifyCodeText(countdown: String, reset: Boolean) {
        // Reset is applied after the countdown, so when both arrive the send-code text wins. For
        // example, ("30", true) shows the send-code label, while ("", false) leaves the label
        // unchanged.
        if (countdown.isNotEmpty()) {
            viewBinding.labelText.text = getString(R.string.str_send_code_countdown, countdown)
        }

        if (reset) {
            viewBinding.labelText.text = getString(R.string.str_register_send_code)
        }
    }

    private fun setLoading(loading: Boolean) {

    }

}
