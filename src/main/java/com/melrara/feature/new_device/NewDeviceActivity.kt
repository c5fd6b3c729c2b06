/*
 * Shows details of a device being bound, forwards local MQTT broadcasts to a view model, and turns
 * the view model's BindState effects into states of one shared dialog. The flow runs in order:
 * initView parses the launching intent and attaches the message listener, and onResume registers
 * the receiver and sends Ignored. onPause unregisters the receiver, and onDestroy closes the
 * dialog and detaches the listener. Device text comes from uiStateFlow, and dialog changes come
 * from effectsFlow.
 */
package com.melrara.feature.new_device

import android.app.Activity
import android.content.Intent
import android.content.IntentFilter
import androidx.activity.viewModels
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.analytics.AnalyticsTracker
import app.binding.ScrollContentBinding
import com.melrara.R
import com.melrara.base.ui.BaseImmersiveStatusActivity
import com.melrara.broadcast.LansaNiaBroadcastReceiver
import com.melrara.feature.main.MainActivity
import app.dialog.SmartDeviceDialog
import feature.newdevice.BindState
import feature.newdevice.MqttEvent
import feature.newdevice.NewDeviceState
import feature.newdevice.NewDeviceViewModel
import app.util2.Logger
import app.util2.delayLaunch
import app.util2.getSafeString
import app.util2.observeEvent
import app.util2.observeState
import app.util2.observeStateFourProps
import app.util2.setTextSafely

class NewDeviceActivity : BaseImmersiveStatusActivity<ScrollContentBinding>() {
    private val viewModel by viewModels<NewDeviceViewModel>()
    private val localBroadcastManager by lazy { LocalBroadcastManager.getInstance(this) }
    /**
     * Created once with the activity. It is registered in onResume, unregistered in onPause, and
     * has its listener cleared in onDestroy.
     */
    private val mqttReceiver = LansaNiaBroadcastReceiver()
    /**
     * One dialog instance is reused by all three show methods. Each of them sets title, progress,
     * icon, button and close visibility again before showing, so settings from the previous state
     * are overwritten.
     */
    private val loadingDialog = SmartDeviceDialog()

    override fun createViewBinding(): ScrollContentBinding {
        return ScrollContentBinding.inflate(layoutInflater)
    }

    private fun showWaitingDialog() {
        with(loadingDialog) {
            setTitle(getSafeString(R.string.ndv_device_binding_title))
            setProgress(visible = false)
            setIcon(R.drawable.ic_bindding, true)
            setButton(getSafeString(R.string.ota_layout_cancel), true)
            setCloseVisible(true)
            // Cancel sends the same Unhandled event as tapping the subtitle.
            setButtonAction { viewModel.onEvent(MqttEvent.Unhandled) }
            show(supportFragmentManager)
        }
    }

    private fun showBindSuccessDialog() {
        with(loadingDialog) {
            setTitle(getSafeString(R.string.ndv_device_bound_title))
            setProgress(visible = false)
            setIcon(R.drawable.ic_bind_success, true)
            setButton("", false)
            setCloseVisible(false)
            show(supportFragmentManager)
        }

        // Analytics and navigation to the main screen run 1500 ms after the success dialog
        // appears.
        lifecycleScope.delayLaunch(1500) {
            AnalyticsTracker.trackBindSuccessShow()
            // Start the main screen; a failure is only logged
            runCatching {
                val intent = Intent(this@NewDeviceActivity, MainActivity::class.java)
                intent.putExtras(bundleOf())
                startActivity(intent)
                intent
            }.exceptionOrNull()?.let {
                Logger.e("safeStartActivity error", throwable = it)
            }
        }
        // Runs immediately when the dialog is shown, before the delayed block above.
        AnalyticsTracker.trackBindSuccessEnd()
    }

    private fun showBindFailDialog() {
        with(loadingDialog) {
            setTitle(getSafeString(R.string.ndv_device_not_bound_title))
            // Unlike the other two dialogs, this one shows progress and hides the icon.
            setProgress(visible = true)
            setIcon(visible = false)
            setButton("", false)
            setCloseVisible(false)
            show(supportFragmentManager)
        }
    }

    override fun initView() {
        viewBinding.subtitle.setOnClickListener { viewModel.onEvent(MqttEvent.Unhandled) }
        // The intent is parsed once here. The listener is attached before onResume registers the
        // receiver, so the first delivered message is already forwarded.
        viewModel.onEvent(MqttEvent.ParseIntent(intent))
        mqttReceiver.setMessageListener { topic, msg ->
            viewModel.onEvent(MqttEvent.DealMqttMsg(topic, msg))
        }
    }

    override fun initData() {
        setBackClickListener {
            // The toolbar back action and the system back action both report RESULT_OK, whatever
            // the bind outcome.
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    override fun onBackPressed() {
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        dismissLoading()
        // Detaching the listener stops late messages from reaching the view model after destroy.
        mqttReceiver.setMessageListener(null)
    }

    override fun onPause() {
        super.onPause()
        // While paused, broadcasts are not received, and onResume registers again.
        localBroadcastManager.unregisterReceiver(mqttReceiver)
    }

    override fun onResume() {
        super.onResume()
        registerMqttReceiver()
        // Sent on every resume, including the first one.
        viewModel.onEvent(MqttEvent.Ignored)
    }

    override fun initListener() {
        val uiState = viewModel.uiStateFlow
        // Sets the image only when the flag is true. False leaves the current image unchanged.
        uiState.observeState(this, NewDeviceState::showSmartSocketIcon) {
            if (it) viewBinding.image.setImageResource(R.drawable.ic_device_smart_socket)
        }
        uiState.observeStateFourProps(
            this,
            NewDeviceState::deviceSn,
            NewDeviceState::deviceType,
            NewDeviceState::deviceModelType,
            NewDeviceState::showSmartSocketIcon
        ) { deviceSn, deviceType, deviceModelType, _ ->
            viewBinding.footer.setTextSafely(deviceType)
            viewBinding.label.setTextSafely(deviceSn)
            viewBinding.title.setTextSafely(deviceModelType)
        }
        // Each effect is handled once by handleAction.
        viewModel.effectsFlow.observeEvent(this) {
            handleAction(it)
        }
    }

    override fun initParams() {
    }

    private fun registerMqttReceiver() {
        // Only local broadcasts with this action reach the receiver.
        val mqttTypeFilter = IntentFilter("com.melrara.iot.local.mqtt")
        localBroadcastManager.registerReceiver(mqttReceiver, mqttTypeFilter)
    }

    private fun handleAction(action: BindState) {
        // Each state maps to one dialog action: Idle shows waiting, Binding shows the success
        // dialog, Bound shows the fail dialog, and Failed closes the dialog.
        when (action) {
            BindState.Idle -> {
                showWaitingDialog()
            }

            BindState.Binding -> {
                showBindSuccessDialog()
            }

            BindState.Failed -> {
                dismissLoading()
            }

            BindState.Bound -> {
                showBindFailDialog()
            }
        }
    }

    private fun dismissLoading() {
        loadingDialog.closeDialog()
    }

    companion object
}
