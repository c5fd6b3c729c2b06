/*
 * Runs a phone and verification code login screen: view listeners and the protocol checkbox turn
 * user input into LoginSideEffect calls on LoginViewModel. Results come back two ways. Persistent
 * fields of uiState redraw the notice text and the account field. One-shot LoginEvent messages
 * show toasts, toggle a loading dialog, update the protocol checkbox or open MainActivity. The
 * intent is passed to the view model on every onStart, so the view model sees it again each time
 * the screen returns to the foreground.
 */
package com.melrara.feature.login

import android.content.Intent
import android.text.TextWatcher
import androidx.activity.viewModels
import androidx.core.os.bundleOf
import app.binding.LoginFormBinding2
import app.login.LoginEvent
import app.login.LoginSideEffect
import app.login.LoginState
import app.login.LoginViewModel
import app.util2.DeviceEventTracker
import app.util2.Logger
import app.util2.addOnTextChangedListener
import app.util2.immersiveNavigationBar
import app.util2.immersiveStatusBar
import app.util2.observeEventOnCreate
import app.util2.observeState
import app.util2.setStatusBarLightMode
import app.util2.setTextSafely
import app.util2.setVisibleOrGone
import app.util2.showToast
import com.melrara.R
import com.melrara.base.ui.BaseActivity
import com.melrara.feature.main.MainActivity
import com.melrara.feature.webview.WebViewActivity
import app.dialog.LoadingDialog

class LoginActivity :
    BaseActivity<LoginFormBinding2>() {
    /**
     * Scoped to this activity through the viewModels() delegate, so the same instance and its
     * uiState survive configuration changes.
     */
    private val viewModel: LoginViewModel by viewModels()

    private var phoneWatcher: TextWatcher? = null
    private var verifyCodeWatcher: TextWatcher? = null

    /**
     * Holds the dialog created by showLoading(true) so that a later showLoading(false) or
     * onDestroy can dismiss it.
     */
    private var loadingDialog: LoadingDialog? = null

    override fun initParams() = Unit

    override fun createViewBinding(): LoginFormBinding2 {
        return LoginFormBinding2.inflate(layoutInflater)
    }

    override fun initView() {
        with(viewBinding) {
            submitButton.setOnClickListener {
                viewModel.onEvent(LoginSideEffect.Close)
            }
            // Sends the whole current text on every change, not just the typed character, so the
            // view model always receives the complete field value.
            accountEdit.addOnTextChangedListener { cs, _, _, _ ->
                viewModel.onEvent(LoginSideEffect.SmsContent(cs.toString()))
            }
            passwordEdit.addOnTextChangedListener { cs, _, _, _ ->
                viewModel.onEvent(LoginSideEffect.VerifyCodeFilled(cs.toString()))
            }
            noticeText.setOnClickListener {
                viewModel.onEvent(LoginSideEffect.Retry)
            }

            // registerText stays visible while the field has focus or holds text; it hides only
            // when focus leaves an empty field. Typing "1" and then moving away keeps it shown.
            accountEdit.setOnFocusChangeListener { _, hasFocus ->
                registerText.setVisibleOrGone(hasFocus || accountEdit.text.toString().isNotEmpty())
            }

            passwordEdit.setOnFocusChangeListener { _, hasFocus ->
                protocolText.setVisibleOrGone(hasFocus || passwordEdit.text.toString().isNotEmpty())
            }
        }
    }

    override fun initData() {
        setToolbarVisible(false)
        immersiveStatusBar()
        immersiveNavigationBar()
        setStatusBarLightMode(true)

        val protocolCheckBox = viewBinding.protocolCheckBox

        protocolCheckBox.setUserProtocolListener {
            openUserAgreement()
        }

        protocolCheckBox.setPrivacyProtocolListener {
            openPrivacyPolicy()
        }
        protocolCheckBox.setCheckListener {
            viewModel.onEvent(LoginSideEffect.LoadingChanged(it))
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // Dismisses any loading dialog still open from showLoading(true) when the activity is torn
        // down.
        loadingDialog?.dismissIfShowing()

        phoneWatcher?.let { viewBinding.accountEdit.removeTextChangedListener(it) }
        verifyCodeWatcher?.let { viewBinding.passwordEdit.removeTextChangedListener(it) }
    }

    override fun onResume() {
        super.onResume()
        // Fires on every resume, including each return from WebViewActivity, not only on first
        // display.
        DeviceEventTracker.reportLoginShow()
    }

    override fun onStart() {
        super.onStart()

        // onStart runs again after each return from another activity, so LaunchIntent can reach
        // the view model more than once with the same intent.
        viewModel.onEvent(LoginSideEffect.LaunchIntent(intent))
    }

    override fun initListener() {
        // 监听登录结果
        viewModel.uiState.observeState(this, LoginState::loginResult) {
            Logger.instance.info("loginResult: $it", "IotLogin")
            showToast(it)
        }

        // 监听倒计时变化与重发按钮可用状态
        viewModel.uiState.observeState(this, LoginState::verifyCodeCountDownText) {
            showCountDown(it)
        }
        viewModel.uiState.observeState(this, LoginState::fetchVerifyCodeTvEnable) {
            setVerifyCodeEnabled(it)
        }
        // Calling setText here also triggers the listener on accountEdit, so a prefilled number is
        // sent back as SmsContent. The cursor is then moved to the end of the text; an empty value
        // leaves the field untouched.
        viewModel.uiState.observeState(this, LoginState::prePhone) {
            if (it.isNotEmpty()) {
                viewBinding.accountEdit.setText(it)
                viewBinding.accountEdit.setSelection(it.length)
            }
        }

        viewModel.messages.observeEventOnCreate(this) { event ->
            when (event) {
                is LoginEvent.ShowMessage -> showToast(event.msg)
                is LoginEvent.Toggle -> showLoading(event.isCountDownEnabled)
                is LoginEvent.Dismiss -> openMainScreen()
                is LoginEvent.Submit -> showRegainVerifyCode()
                LoginEvent.Back -> checkProtocol()
                LoginEvent.Reset -> markProtocolChecked()
            }
        }
    }

    private fun checkProtocol() {
        viewBinding.protocolCheckBox.hideBubble()
    }

    private fun markProtocolChecked() {
        viewBinding.protocolCheckBox.setChecked()
    }

    private fun openUserAgreement() {
        // Any failure to start the activity is logged instead of thrown. web_type is 1 here and 2
        // in openPrivacyPolicy, which is the only difference between the two launches.
        runCatching {
            val intent = Intent(this, WebViewActivity::class.java)
            intent.putExtras(bundleOf("web_type" to 1))
            startActivity(intent)
        }.onFailure {
            Logger.instance.error("safeStartActivity error", throwable = it)
        }
    }

    private fun openMainScreen() {
        runCatching {
            val intent = Intent(this, MainActivity::class.java)
            intent.putExtras(bundleOf())
            startActivity(intent)
        }.onFailure {
            Logger.instance.error("safeStartActivity error", throwable = it)
        }
        // Runs outside runCatching, so the login screen closes even when starting MainActivity
        // failed.
        finish()
    }

    private fun openPrivacyPolicy() {
        runCatching {
            val intent = Intent(this, WebViewActivity::class.java)
            intent.putExtras(bundleOf("web_type" to 2))
            startActivity(intent)
        }.onFailure {
            Logger.instance.error("safeStartActivity error", throwable = it)
        }
    }

    private fun showLoading(show: Boolean) {
        Logger.instance.info("showLoading: $show", TAG)
        if (show) {
            // Each true call builds and shows a new dialog stored in loadingDialog; a false call
            // dismisses whatever that field holds and does nothing when it is null.
            loadingDialog = LoadingDialog()
            loadingDialog?.setMessage("登录中")
            loadingDialog?.show(supportFragmentManager)
        } else {
            loadingDialog?.dismissIfShowing()
        }
    }

    /**
     * 展示可重发按钮
     */
    private fun showRegainVerifyCode() {
        viewBinding.noticeText.setTextSafely(getString(R.string.regain))
    }

    private fun showCountDown(s: String) {
        // An empty countdown string is ignored, so noticeText keeps its previous text, such as the
        // one set by showRegainVerifyCode.
        if (s.isEmpty()) return
        viewBinding.noticeText.setTextSafely(getString(R.string.minutes, s))
    }

    private fun setVerifyCodeEnabled(enabled: Boolean) {
        // Because clicking noticeText sends Retry, disabling it also stops retry requests; the
        // colour only mirrors that state.
        viewBinding.noticeText.isEnabled = enabled
        viewBinding.noticeText.setTextColor(if (enabled) resources.getColor(R.color.login_verify_enabled) else resources.getColor(
            R.color.login_verify_disabled
        ))
    }

    companion object {
        /**
         * Log tag used by showLoading; the same literal is written out separately at the
         * loginResult log call.
         */
        private const val TAG = "IotLogin"
    }
}
