/*
 * Runs a screen where the user enters a Wi-Fi name and password, and passes each input to
 * ConfigDeviceViewModel as a ConfigDeviceIntent. Text edits, a pick from the Wi-Fi list dialog and
 * in-process MQTT broadcasts all become intents. The view model answers through uiState, which
 * fills the name field and the list dialog, and through eventFlow, whose one-shot effects pick a
 * dialog to show or open MainActivity. Both broadcast receivers are registered in onResume and
 * unregistered in onPause, so those two calls must stay paired, while the Android 12+ network
 * request runs from initView to onDestroy.
 */
package com.melrara.feature.config_device

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import androidx.activity.viewModels
import androidx.core.os.bundleOf
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.configdevice.ConfigDeviceEffect
import app.configdevice.ConfigDeviceIntent
import app.configdevice.ConfigDeviceState
import app.configdevice.ConfigDeviceViewModel
import app.dialog.CommonDialog
import app.dialog.WifiListDialog
import app.binding.LoginFormBinding
import app.mqtt.MqttIntentFilters
import app.util2.DeviceInfo
import app.util2.Logger
import app.util2.addOnTextChangedListener
import app.util2.getSafeString
import app.util2.observeEvent
import app.util2.observeState
import app.util2.setTextSafely
import app.util2.showToast
import app.util2.togglePasswordVisibility
import app.wifi.WifiNetworkCallback
import app.wifi.createWifiNetworkRequest
import com.melrara.base.BaseApplication
import com.melrara.base.ui.BaseImmersiveStatusActivity
import com.melrara.base.wifi.WiFiManager
import com.melrara.broadcast.LansaNiaBroadcastReceiver
import com.melrara.feature.main.MainActivity

class ConfigSmartDeviceActivity : BaseImmersiveStatusActivity<LoginFormBinding>() {

    private val viewModel: ConfigDeviceViewModel by viewModels()
    private val networkReceiver: WiFiManager.NetworkBroadcastReceiver =
        WiFiManager.NetworkBroadcastReceiver()
    /**
     * One dialog instance serves every status message, so each show method calls reset first and
     * then sets its own icon, text and buttons.
     */
    private val loadingDialog = CommonDialog()
    /**
     * Resolved on first use, which is the first onResume, from the application context rather than
     * the activity.
     */
    private val mqttManager: LocalBroadcastManager by lazy {
        LocalBroadcastManager.getInstance(BaseApplication.app)
    }
    private val mqttReceiver: LansaNiaBroadcastReceiver = LansaNiaBroadcastReceiver()

    /**
     * Read when the activity is constructed, so BaseApplication.app must already be set by then.
     */
    private val connectivityManager =
        BaseApplication.app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    private val networkCallback = WifiNetworkCallback()
    private var wifiListDialog: WifiListDialog? = null

    override fun createViewBinding(): LoginFormBinding = LoginFormBinding.inflate(layoutInflater)

    override fun initParams() {}

    override fun initView() {
        // Each keystroke sends the whole current text, so the view model always holds the latest
        // name and password.
        viewBinding.inputField.addOnTextChangedListener { text, _, _, _ ->
            viewModel.submitEvent(ConfigDeviceIntent.WifiNameChanged(text.toString()))
        }
        viewBinding.secondInputField.addOnTextChangedListener { text, _, _, _ ->
            viewModel.submitEvent(ConfigDeviceIntent.WifiPsdChanged(text.toString()))
        }
        viewBinding.iconImage.setOnClickListener { togglePasswordVisibility() }
        viewBinding.titleText.setOnClickListener { showWifiList() }
        // The button only sends OnPageLoaded, and the view model replies with an effect that
        // handleAction turns into UI.
        viewBinding.actionButton.setOnClickListener { viewModel.submitEvent(ConfigDeviceIntent.OnPageLoaded) }
        // Messages reach this listener only while mqttReceiver is registered, between onResume and
        // onPause.
        mqttReceiver.setMessageListener { topic, message ->
            viewModel.submitEvent(ConfigDeviceIntent.MqttMessageReceived(topic, message))
        }

        // The network request made here is undone in onDestroy, which also calls
        // bindProcessToNetwork(null) to clear any process-wide network binding.
        if (DeviceInfo.isAndroid12OrLater()) {
            connectivityManager.requestNetwork(createWifiNetworkRequest(), networkCallback)
        }
    }

    override fun initData() {
        setTitleBar(getSafeString(R.string.config_loading_waiting_connect))
    }

    override fun onDestroy() {
        // The listener is detached before super.onDestroy so that a late MQTT message does not
        // send an intent from a destroyed screen.
        wifiListDialog?.dismissIfShowing()
        loadingDialog.dismiss()
        mqttReceiver.setMessageListener(null)
        if (DeviceInfo.isAndroid12OrLater()) {
            connectivityManager.unregisterNetworkCallback(networkCallback)
            connectivityManager.bindProcessToNetwork(null)
        }
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        // This mirrors onResume exactly; Context.unregisterReceiver throws
        // IllegalArgumentException for a receiver that is not registered.
        unregisterReceiver(networkReceiver)
        mqttManager.unregisterReceiver(mqttReceiver)
    }

    override fun onResume() {
        super.onResume()
        registerReceiver(networkReceiver, MqttIntentFilters.filter())
        // The list is refreshed every time the screen returns to the foreground, not only on first
        // launch.
        viewModel.submitEvent(ConfigDeviceIntent.RefreshWifiList)
        registerMqttReceiver()
    }

    override fun initListener() {
        viewModel.uiState.observeState(
            this,
            ConfigDeviceState::inputWiFiName
        ) { ssid ->
            viewBinding.inputField.setTextSafely(ssid)
        }

        // Updates reach the dialog only while it is open; when wifiListDialog is null they are
        // dropped, and showWifiList seeds a new dialog from the current state instead.
        viewModel.uiState.observeState(
            this,
            ConfigDeviceState::wifiList
        ) { list ->
            wifiListDialog?.setScanResults(list)
        }

        viewModel.eventFlow.observeEvent(this) { state ->
            handleAction(state)
        }
    }

    private fun registerMqttReceiver() {
        // Local broadcasts are delivered only inside this process, and only to senders using this
        // exact action string.
        val filter = IntentFilter("com.melrara.iot.local.mqtt")
        mqttManager.registerReceiver(mqttReceiver, filter)
    }

    /**
     * Each effect maps to one UI action: ShowLoading opens the connect-failed dialog, NavigateBack
     * shows the configuring dialog, ShowBindSuccess dismisses the dialog and ShowBindFailed opens
     * MainActivity.
     */
    private fun handleAction(action: ConfigDeviceEffect) {
        when (action) {
            ConfigDeviceEffect.ShowLoading -> {
                showConnectFailed()
            }

            is ConfigDeviceEffect.ShowToast -> {
                showToast(action.msg)
            }

            ConfigDeviceEffect.NavigateBack -> {
                showLoadingDialog()
            }

            ConfigDeviceEffect.ShowPasswordDialog -> {
                showEmptyPasswordDialog()
            }

            ConfigDeviceEffect.ShowWifiList -> {
                showWifiList()
            }

            ConfigDeviceEffect.ShowBindSuccess -> {
                dismissLoading()
            }

            ConfigDeviceEffect.ShowBindFailed -> {
                startMainActivity()
            }
        }
    }

    private fun dismissLoading() {
        loadingDialog.dismiss()
    }

    private fun togglePasswordVisibility() {
        viewBinding.secondInputField.togglePasswordVisibility(
            showPsd = { viewBinding.iconImage.setImageResource(R.mipmap.ic_eye_open) },
            hidePsd = { viewBinding.iconImage.setImageResource(R.mipmap.ic_eye) },
        )
    }

    private fun showWifiList() {
        // A fresh dialog is built on every call. After a pick it sends the chosen SSID, dismisses
        // itself and clears the reference, so later list updates are ignored until the dialog is
        // opened again.
        wifiListDialog = WifiListDialog().apply {
            setScanResults(viewModel.uiState.value.wifiList)
        }
        wifiListDialog?.show(supportFragmentManager)
        wifiListDialog?.setSelectionListener {
            viewModel.submitEvent(ConfigDeviceIntent.ChooseWifiNameUpdated(it.SSID))
            wifiListDialog?.dismissIfShowing()
            wifiListDialog = null
        }
    }

    /**
     * Its Done button both dismisses the dialog and finishes this activity.
     */
    private fun showConnectFailed() {
        loadingDialog.reset(visible = false)
        loadingDialog.setIcon(R.mipmap.ic_error, true)
        loadingDialog.setMessage(getSafeString(R.string.config_connect_fail))
        loadingDialog.setPositiveButton(getSafeString(androidx.appcompat.R.string.abc_action_mode_done), true)
        loadingDialog.show(supportFragmentManager)
        loadingDialog.setPositiveListener {
            loadingDialog.dismiss()
            finish()
        }
    }

    /**
     * Has no button and no listener, so it stays up until another message replaces it or
     * dismissLoading runs.
     */
    private fun showNoWifiDialog() {
        loadingDialog.reset(visible = false)
        loadingDialog.setIcon(R.mipmap.ic_warning, true)
        loadingDialog.setMessage(getSafeString(R.string.config_banding_error))
        loadingDialog.setSubtitle(visible = false)
        loadingDialog.show(supportFragmentManager)
    }

    /**
     * Like the connect-failed dialog, its positive button dismisses the dialog and finishes the
     * activity.
     */
    private fun showEmptyPasswordDialog() {
        loadingDialog.reset(visible = false)
        loadingDialog.setIcon(R.mipmap.ic_success, true)
        loadingDialog.setMessage(getSafeString(R.string.config_err_wifi_no_psd))
        loadingDialog.setPositiveButton(getSafeString(R.string.config_manual_insert), true)
        loadingDialog.show(supportFragmentManager)
        loadingDialog.setPositiveListener {
            loadingDialog.dismiss()
            finish()
        }
    }

    /**
     * The only caller of reset() without arguments, and the only message that sets no icon.
     */
    private fun showLoadingDialog() {
        loadingDialog.reset()
        loadingDialog.setProgress(visible = false)
        loadingDialog.setMessage(getSafeString(R.string.config_configuring))
        loadingDialog.setSubtitle(visible = false)
        loadingDialog.show(supportFragmentManager)
    }

    private fun startMainActivity() {
        loadingDialog.dismiss()
        // A failure to start MainActivity is logged rather than thrown. The dialog is dismissed
        // either way, and this activity is not finished, so it stays on the back stack.
        runCatching {
            val intent = Intent(this, MainActivity::class.java)
            intent.putExtras(bundleOf())
            startActivity(intent)
            intent
        }.exceptionOrNull()?.let {
            Logger.e("safeStartActivity error", throwable = it)
        }
    }
}
