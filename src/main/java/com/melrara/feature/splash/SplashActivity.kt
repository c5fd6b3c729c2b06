/*
 * Gates app launch. A signature check runs first, then either the privacy dialog is shown or a
 * countdown is requested from SplashViewModel, whose SplashRoute events choose between the login
 * and main screens. The ViewModel comes from a factory that wraps a repository over the login
 * DAO's local data source. Every navigation helper logs launch exceptions instead of throwing. The
 * login and main routes then finish this activity, while the two document pages leave it open
 * underneath.
 */
package com.melrara.feature.splash

import android.content.Intent
import androidx.activity.viewModels
import androidx.core.os.bundleOf
import app.binding.FramePanelBinding
import com.melrara.base.BaseApplication
import com.melrara.base.ui.BaseActivity
import com.melrara.feature.login.LoginActivity
import com.melrara.feature.main.MainActivity
import com.melrara.feature.webview.WebViewActivity
import app.dao.DaoProvider
import app.dialog.ProtocolDialog
import splash.SplashEvent
import splash.SplashLocalDataSource
import splash.SplashRepository
import splash.SplashRoute
import splash.SplashState
import splash.SplashViewModel
import splash.SplashViewModelFactory
import app.util2.KvStore
import app.util2.Logger
import app.util2.SignatureChecker
import app.util2.immersiveNavigationBar
import app.util2.immersiveStatusBar
import app.util2.observeEvent
import app.util2.observeState
import app.util2.setStatusBarLightMode
import app.util2.showToast

class SplashActivity : BaseActivity<FramePanelBinding>() {

    /**
     * One dialog instance per activity; its actions are reassigned each time showPrivacyDialog
     * runs.
     */
    private val privacyDialog = ProtocolDialog()
    private val viewModel by viewModels<SplashViewModel> {
        SplashViewModelFactory(
            repository = SplashRepository(
                localDataSource = SplashLocalDataSource(DaoProvider.loginDao())
            )
        )
    }

    override fun createViewBinding(): FramePanelBinding {
        return FramePanelBinding.inflate(layoutInflater)
    }

    fun showPrivacyDialog() {
        privacyDialog.show(supportFragmentManager)
        privacyDialog.setDeclineAction {
            finish()
        }
        privacyDialog.setAcceptAction {
            // Agreement is only forwarded as an extra to LoginActivity. This activity never writes
            // the privacyProtocol flag itself, so the dialog shows again on the next launch unless
            // something else stores it.
            navigateToLogin(agreeProtocol = true)
        }
        privacyDialog.setUserAgreementAction {
            openUserAgreement()
        }
        privacyDialog.setPrivacyPolicyAction {
            openPrivacyPolicy()
        }
    }

    override fun initParams() {
        // Removes the window background drawable so only the layout paints the screen.
        window.setBackgroundDrawable(null)
    }

    override fun initView() {
        viewModel.state.observeState(
            this@SplashActivity,
            prop = SplashState::countDownNum,
            action = { count ->
            }
        )

        viewModel.routes.observeEvent<SplashRoute>(
            this@SplashActivity,
            onEvent = {
                if (it is SplashRoute.GuideRoute) {
                    navigateToLogin()
                } else if (it is SplashRoute.MainRoute) {
                    navigateToMain()
                }
            }
        )
    }

    override fun initData() {
        setToolbarVisible(false)
        immersiveStatusBar()
        immersiveNavigationBar()
        setStatusBarLightMode(true)
    }

    override fun initListener() {
        // Refuses to start when the APK is not signed with the expected certificate
        val signatureValid = SignatureChecker(
            BaseApplication.getApp(),
            "76:62:C8:A5:43:5D:D0:A7:89:1F:4E:43:67:ED:A1:A1:25:8A:41:53"
        ).isValid()
        // On a failed check only a toast is shown and no route is ever requested, so the splash
        // stays on screen.
        if (signatureValid) {
            val agreeProtocol = KvStore.getBoolean("privacyProtocol")
            if (agreeProtocol) {
                //已同意协议
                viewModel.onEvent(SplashEvent.CountDownRequested)
            } else {
                showPrivacyDialog()
            }
        } else {
            showToast("请从应用市场下载正确的apk")
        }
    }

    /**
     * Both branches start LoginActivity and differ only in whether agreeProtocol=true is put in
     * the extras; the default false sends no extras.
     */
    private fun navigateToLogin(agreeProtocol: Boolean = false) {
        if (!agreeProtocol) {
            runCatching {
                val intent = Intent(this, LoginActivity::class.java)
                intent.putExtras(bundleOf())
                startActivity(intent)
                intent
            }.exceptionOrNull()?.let {
                Logger.e("safeStartActivity error", throwable = it)
            }
        } else {
            runCatching {
                val intent = Intent(this, LoginActivity::class.java)
                intent.putExtras(bundleOf("agreeProtocol" to true))
                startActivity(intent)
                intent
            }.exceptionOrNull()?.let {
                Logger.e("safeStartActivity error", throwable = it)
            }
        }
        // Runs even when the launch failed and was only logged, so a failed launch still closes
        // the splash.
        finish()
    }

    private fun navigateToMain() {
        runCatching {
            val intent = Intent(this, MainActivity::class.java)
            intent.putExtras(bundleOf())
            startActivity(intent)
            intent
        }.exceptionOrNull()?.let {
            Logger.e("safeStartActivity error", throwable = it)
        }
        finish()
    }

    private fun openUserAgreement() {
        runCatching {
            val intent = Intent(this, WebViewActivity::class.java)
            // The two document pages differ only in web_type, 1 here and 2 for the privacy policy.
            // Neither finishes the splash, so going back returns to it.
            intent.putExtras(bundleOf("web_type" to 1))
            startActivity(intent)
            intent
        }.exceptionOrNull()?.let {
            Logger.e("safeStartActivity error", throwable = it)
        }
    }

    private fun openPrivacyPolicy() {
        runCatching {
            val intent = Intent(this, WebViewActivity::class.java)
            intent.putExtras(bundleOf("web_type" to 2))
            startActivity(intent)
            intent
        }.exceptionOrNull()?.let {
            Logger.e("safeStartActivity error", throwable = it)
        }
    }
}
