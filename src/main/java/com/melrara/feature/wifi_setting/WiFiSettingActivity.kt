/*
 * Provides a screen for editing a Wi‑Fi name and password. Text edits, button taps and local MQTT
 * broadcasts go to WiFiSettingViewModel as ConfigEvent values. The view model sends back
 * WiFiSettingState, which fills the fields and title, and one‑off UiEvent effects, which open
 * dialogs, finish the screen or start ConnectWiFiActivity. The receiver is registered in onResume
 * and unregistered in onPause. Three dialog instances are kept for the activity's lifetime and
 * reused by every effect that shows them.
 */
package com.melrara.feature.wifi_setting

import android.content.Intent
import android.content.IntentFilter
import android.text.method.PasswordTransformationMethod
import androidx.activity.viewModels
import androidx.core.os.bundleOf
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.analytics.AnalyticsTracker
import com.melrara.R
import com.melrara.base.ui.BaseImmersiveStatusActivity
import com.melrara.broadcast.LansaNiaBroadcastReceiver
import com.melrara.feature.connect_wifi.ConnectWiFiActivity
import app.binding.WifiSettingBinding
import app.dialog.CommonAlertDialog
import app.dialog.CreateWifiDialog
import app.dialog.LoadingDialog
import app.util2.Logger
import app.util2.ToastUtils
import app.util2.addOnTextChangedListener
import app.util2.getSafeString
import app.util2.observeEvent
import app.util2.observeState
import app.util2.observeStateTwoProps
import app.util2.setTextSafely
import app.util2.togglePasswordVisibility
import app.wifi.event.ConfigEvent
import app.wifi.event.UiEvent
import app.wifi.event.WiFiSettingState
import app.wifi.event.WiFiSettingViewModel

class WiFiSettingActivity : BaseImmersiveStatusActivity<WifiSettingBinding>() {
    private val viewModel: WiFiSettingViewModel by viewModels()

    /**
     * Created once per activity instance. The Confirm effect shows it, Refresh starts its
     * countdown, and Dismiss and onDestroy stop it.
     */
    private val loadingDialog: CreateWifiDialog = CreateWifiDialog()
    /**
     * Shared by the save‑progress, save‑success and failure effects. Each one calls show and then
     * sets its own message and loading flag, so whichever effect came last decides what it shows.
     */
    private val messageDialog: LoadingDialog = LoadingDialog()
    private val alertDialog: CommonAlertDialog = CommonAlertDialog()
    /**
     * Forwards each local broadcast as a topic and message pair to the listener set in initView.
     * The listener is cleared in onDestroy.
     */
    private val mqttReceiver: LansaNiaBroadcastReceiver = LansaNiaBroadcastReceiver()
    /**
     * Lazy, so the manager is only looked up on first use in onResume, once the activity context
     * exists.
     */
    private val mqttHelper: LocalBroadcastManager by lazy {
        LocalBroadcastManager.getInstance(this)
    }

    override fun createViewBinding(): WifiSettingBinding {
        return WifiSettingBinding.inflate(layoutInflater)
    }

    override fun initParams() {}

    override fun initView() {
        // Sent before any listener is attached, so the view model has the intent's data before
        // user events reach it.
        viewModel.onEvent(ConfigEvent.ParseIntent(intent))

        viewBinding.passwordToggleIv.setOnClickListener {
            viewBinding.wifiSettingPsdEt.togglePasswordVisibility(showPsd = {
                viewBinding.passwordToggleIv.setImageResource(R.drawable.ic_password_visibility_off)
            }, hidePsd = {
                viewBinding.passwordToggleIv.setImageResource(R.drawable.ic_password_visibility)
            })
        }

        // Also fires when the origin observer in initListener writes text into the field, so
        // programmatic fills reach the view model as NameChange too.
        viewBinding.wifiSettingNameEt.addOnTextChangedListener { charSequence, _, _, _ ->
            viewModel.onEvent(ConfigEvent.NameChange(charSequence.toString()))
        }

        viewBinding.wifiSettingPsdEt.addOnTextChangedListener { charSequence, _, _, _ ->
            viewModel.onEvent(ConfigEvent.PsdChange(charSequence.toString()))
        }

        viewBinding.wifiSwitchBtn.setOnClickListener {
            onSwitchWifiClick()
        }

        // Runs for every broadcast that passes the filter in registerMqttReceiver, and only while
        // the receiver is registered between onResume and onPause.
        mqttReceiver.setMessageListener { topic: String, msg: String ->
            viewModel.onEvent(
                ConfigEvent.HandleLansaNiaMsg(topic, msg)
            )
        }
    }

    override fun initData() {
        viewBinding.wifiSettingPsdEt.transformationMethod = PasswordTransformationMethod.getInstance()
        viewBinding.passwordToggleIv.setImageResource(R.drawable.ic_password_visibility)
    }

    override fun onDestroy() {
        super.onDestroy()
        loadingDialog.dismissAndStop()
        messageDialog.dismissIfShowing()
        alertDialog.reset()
        // Dropping the listener stops any broadcast still in flight from reaching the view model
        // after destruction.
        mqttReceiver.setMessageListener(null)
    }

    override fun onPause() {
        super.onPause()
        mqttHelper.unregisterReceiver(mqttReceiver)
    }

    override fun onResume() {
        super.onResume()
        registerMqttReceiver()
        // Sent on every resume, including the first one, right after the receiver is registered so
        // replies to it can be received.
        viewModel.onEvent(ConfigEvent.Reconnect)
    }

    override fun initListener() {
        // Fires only when originSsid or originPsd changes, so edits the user types are not
        // overwritten on unrelated state updates.
        viewModel.uiStateFlow.observeStateTwoProps(this, WiFiSettingState::originSsid, WiFiSettingState::originPsd) { ssid, psd ->
            viewBinding.wifiSettingNameEt.setTextSafely(ssid)
            viewBinding.wifiSettingPsdEt.setTextSafely(psd)
        }

        viewModel.uiStateFlow.observeState(this, WiFiSettingState::settingType) { type ->
            if (type == "init_setting") {
                setTitleBar(getSafeString(R.string.wifi_setting_wifi_setting))
            } else {
                setTitleBar(getSafeString(R.string.wifi_setting_setting_wifi))
            }
        }

        // Each UiEvent maps to exactly one screen action below. The case names differ from the
        // actions they trigger, so look at the called method to see the effect.
        viewModel.effects.observeEvent(this) { event ->
            when(event) {
                is UiEvent.ShowToast -> {
                    showToast(event.msg)
                }
                UiEvent.Retry -> {
                    finish()
                }
                UiEvent.Skip -> {
                    showFailureDialog()
                }
                UiEvent.Confirm -> {
                    showLoadingDialog()
                }
                UiEvent.Refresh -> {
                    startLoadingDialog()
                }
                UiEvent.Back -> {
                    openSystemWifiSettings()
                }
                UiEvent.Dismiss -> {
                    startConnectWifiActivity()
                }
                UiEvent.Cancel -> {
                    hideMessageDialog()
                }
                UiEvent.Reset -> {
                    moveCursorsToEnd()
                }
                UiEvent.Clear -> {
                    showRebootConfirm()
                }
                UiEvent.Finish -> {
                    showSaveProgress()
                }
                UiEvent.Pause -> {
                    showSaveSuccess()
                }
            }
        }
    }

    /**
     * start loading dialog
     */
    private fun startLoadingDialog() {
        loadingDialog.startCountDown()
    }

    /**
     * Register mqtt receiver
     */
    private fun registerMqttReceiver() {
        val filter = IntentFilter("com.melrara.iot.local.mqtt")
        mqttHelper.registerReceiver(mqttReceiver, filter)
    }

    /**
     * Move to connect wifi activity
     */
    private fun startConnectWifiActivity() {
        loadingDialog.dismissAndStop()
        // configRouterParams is read from the state's current value at the moment of the click,
        // not from an earlier snapshot.
        val intentParams = arrayOf(
            "connect_type_tag" to 1,
            "config_router_params" to viewModel.uiStateFlow.value.configRouterParams
        )
        // Any exception from building the bundle or starting the activity is logged, not thrown.
        // The intent the block returns is discarded.
        runCatching {
            val intent = Intent(this, ConnectWiFiActivity::class.java)
            intent.putExtras(bundleOf(*intentParams))
            startActivity(intent)
            intent
        }.exceptionOrNull()?.let {
            Logger.error("safeStartActivity error", throwable = it)
        }
    }

    /**
     * Hide message dialog
     */
    private fun hideMessageDialog() {
        messageDialog.dismissIfShowing()
    }

    /**
     * Move cursors to end
     */
    private fun moveCursorsToEnd() {
        // A null text gives 0. For example, the text "home" puts the cursor at 4.
        viewBinding.wifiSettingNameEt.setSelection(viewBinding.wifiSettingNameEt.text?.length ?: 0)
        viewBinding.wifiSettingPsdEt.setSelection(viewBinding.wifiSettingPsdEt.text?.length ?: 0)
    }

    private fun openSystemWifiSettings() {
        AnalyticsTracker.instance.openWifiSettings()
    }

    /**
     * Click switch wifi button
     */
    private fun onSwitchWifiClick() {
        viewModel.onEvent(ConfigEvent.Logout)
    }

    private fun showLoadingDialog() {
        loadingDialog.show(supportFragmentManager)
        // The timeout callback is attached after show, and on timeout it sends Reboot to the view
        // model.
        loadingDialog.setOnTimeout {
            viewModel.onEvent(ConfigEvent.Reboot)
        }
    }

    private fun showSaveProgress() {
        messageDialog.show(supportFragmentManager)
        messageDialog.setMessage(getSafeString(R.string.wifi_setting_save_setting))
        messageDialog.setShowLoading(true)
    }

    /**
     * Hide save progress
     */
    private fun showSaveSuccess() {
        messageDialog.show(supportFragmentManager)
        messageDialog.setMessage(getSafeString(R.string.wifi_setting_save_success))
        messageDialog.setShowLoading(false)
    }

    private fun showRebootConfirm() {
        // Fixed confirmation text. Restore is sent only if the user confirms.
        alertDialog.setContent("该操作将重启WiFi，并导致WiFi下的所有设备失去连接，请确认是否操作？")
        alertDialog.setConfirmListener {
            viewModel.onEvent(ConfigEvent.Restore)
            // Same reset call that onDestroy uses, made after the event is sent.
            alertDialog.reset()
        }
        alertDialog.show(supportFragmentManager)
    }

    private fun showFailureDialog() {
        messageDialog.show(supportFragmentManager)
        messageDialog.setMessage(getSafeString(R.string.wifi_setting_save_fail))
        // Loading is turned off so the failure message shows without a spinner.
        messageDialog.setShowLoading(false)
    }

    private fun showToast(msg: String) {
        ToastUtils.showToast(msg)
    }

    companion object
}
