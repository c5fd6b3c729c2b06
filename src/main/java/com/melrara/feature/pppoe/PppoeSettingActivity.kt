/*
 * Collects a PPPoE account and password, sends each edit and the submit tap to
 * PppoeSettingViewModel as events, and reacts to its state and one-off effects. The submit
 * button's enabled flag follows the state's nextBtnEnable. Effects drive one shared dialog helper,
 * and success opens WiFiSettingActivity with the view model's configRouterParams. On Android 12 or
 * later, a Wi-Fi network request is made in initData and removed in onDestroy, which also clears
 * the process's network binding.
 */
package com.melrara.feature.pppoe

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.text.method.PasswordTransformationMethod
import androidx.activity.viewModels
import androidx.core.os.bundleOf
import app.binding.FormBinding
import app.dialog.PppoeDialog
import app.util2.DeviceInfo
import app.util2.Logger
import app.util2.addOnTextChangedListener
import app.util2.getSafeString
import app.util2.observeEvent
import app.util2.observeState
import app.util2.togglePasswordVisibility
import app.wifi.WifiNetworkCallback
import app.wifi.createWifiNetworkRequest
import com.melrara.R
import com.melrara.base.BaseApplication
import com.melrara.base.ui.BaseImmersiveStatusActivity
import com.melrara.feature.wifi_setting.WiFiSettingActivity
import pppoe.PppoeEffect
import pppoe.PppoeEvent
import pppoe.PppoeSettingState
import pppoe.PppoeSettingViewModel

class PppoeSettingActivity : BaseImmersiveStatusActivity<FormBinding>() {
    /**
     * One dialog object is reused for the connecting, success and failure views, and it is
     * dismissed before navigation and on destroy.
     */
    private val dialogHelper = PppoeDialog()

    private val viewModel: PppoeSettingViewModel by viewModels()

    /**
     * Taken from the application rather than the activity.
     */
    private val connectivityManager = (BaseApplication.getApp()
        .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)

    /**
     * The same callback object must go to both requestNetwork and unregisterNetworkCallback.
     */
    private val networkCallback = WifiNetworkCallback()

    override fun initParams() {}

    override fun initView() {
        setSubTitle(getSafeString(R.string.dial_router))
        getViewBinding().apply {
            // The password starts masked, which matches the closed icon set on the next line.
            secondInput.transformationMethod = PasswordTransformationMethod.getInstance()
            logo.setImageResource(R.drawable.close)
        }
    }

    override fun onDestroy() {
        dialogHelper.dismissIfShowing()
        // This uses the same version check as the request in initData, so the callback is only
        // unregistered when it was registered.
        if(DeviceInfo.isAndroid12OrLater()) {
            connectivityManager.unregisterNetworkCallback(networkCallback)
            // Passing null removes any binding of this process to one network, so later traffic
            // uses the default network again.
            connectivityManager.bindProcessToNetwork(null)
        }
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // ShowHelp is sent on every resume, including the first one.
        viewModel.onEvent(PppoeEvent.ShowHelp)
    }

    override fun initData() {
        viewModel.state.observeState(this, PppoeSettingState::nextBtnEnable) {
            getViewBinding().submitButton.isEnabled = it
        }
        viewModel.effects.observeEvent(this) {
            when(it) {
                PppoeEffect.Succeeded -> {
                    startWifiSettingActivity()
                }

                PppoeEffect.ShowError -> {
                    dismissDialog()
                }
                PppoeEffect.HideLoading -> showFailedDialog()
                PppoeEffect.RouterReady -> showSuccessDialog()
                PppoeEffect.ShowLoading -> showConnectingDialog()
            }
        }
        if(DeviceInfo.isAndroid12OrLater()) {
            connectivityManager.requestNetwork(createWifiNetworkRequest(), networkCallback)
        }
    }

    override fun initListener() {
        val intent = intent
        // The whole launching intent goes to the view model, which reads its own parameters from
        // it.
        viewModel.onEvent(PppoeEvent.LoadParams(intent))
        getViewBinding().apply {
            logo.setOnClickListener {
                togglePasswordVisibility()
            }
            // Each change sends the full current text, so the view model always holds the latest
            // account value and never a partial edit.
            input.addOnTextChangedListener { text, start, count, after ->
                viewModel.onEvent(PppoeEvent.UpdateAccount(text.toString()))
            }
            secondInput.addOnTextChangedListener { text, start, count, after ->
                viewModel.onEvent(PppoeEvent.UpdatePsd(text.toString()))
            }
            submitButton.setOnClickListener {
                viewModel.onEvent(PppoeEvent.Next)
            }
        }

    }

    private fun startWifiSettingActivity() {
        dialogHelper.dismissIfShowing()
        // The params are read when navigation happens, so the next screen gets the current state's
        // values.
        val configRouterParams = viewModel.state.value.configRouterParams
        // If starting the activity fails, the error is logged instead of crashing the screen.
        runCatching {
            val settings = bundleOf(
                "setting_type" to "init_setting",
                "config_router_params" to configRouterParams,
            )
            val intent = Intent(this, WiFiSettingActivity::class.java)
            intent.putExtras(settings)
            startActivity(intent)
        }.onFailure {
            Logger.error("safeStartActivity error", throwable = it)
        }
    }


    private fun dismissDialog() {
        dialogHelper.dismissIfShowing()
    }


    override fun createViewBinding(): FormBinding = FormBinding.inflate(layoutInflater)

    private fun togglePasswordVisibility() {
        val psdEt = getViewBinding().secondInput
        // The extension calls one of these two callbacks, and they switch the logo between the
        // open and close icons.
        psdEt.togglePasswordVisibility({
            getViewBinding().logo.setImageResource(R.drawable.open)
        }, {
            getViewBinding().logo.setImageResource(R.drawable.close)
        })
    }

    private fun showFailedDialog() {
        dialogHelper.showFailed()
    }

    private fun showSuccessDialog() {
        dialogHelper.showSuccess()
    }

    private fun showConnectingDialog() {
        // Only this path needs the fragment manager. The success and failure paths change the
        // dialog through the same helper.
        dialogHelper.show(supportFragmentManager)
    }
}
