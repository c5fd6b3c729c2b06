/*
 * Drives a device scan screen by turning clicks, lifecycle steps and local MQTT broadcasts into
 * ScanEvent values for ScanViewModel, then reacting to the DeviceAction stream it emits.
 * Broadcasts reach mqttReceiver only while it is registered on the app-local
 * LocalBroadcastManager, from onResume to onPause. ScanFailed switches the header to its failed
 * look, and DeviceFound opens NewDeviceActivity for a result.
 */
package com.melrara.feature.scan

import android.content.Intent
import android.content.IntentFilter
import androidx.activity.viewModels
import androidx.core.os.bundleOf
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.binding.ScrollCardBinding
import com.melrara.R
import com.melrara.base.ui.BaseActivity
import com.melrara.bean.DeviceMqttEntity
import com.melrara.broadcast.LansaNiaBroadcastReceiver
import com.melrara.feature.new_device.NewDeviceActivity
import scan.DeviceAction
import scan.ScanEvent
import scan.ScanViewModel
import app.util2.Logger
import app.util2.getStatusBarHeight
import app.util2.immersiveStatusBar
import app.util2.observeEvent
import app.util2.setPaddingTop
import app.util2.setStatusBarLightMode
import app.util2.setVisibleOrGone

class ScanActivity : BaseActivity<ScrollCardBinding>() {
    private val viewModel by viewModels<ScanViewModel>()

    private val mqttManager by lazy {
        LocalBroadcastManager.getInstance(this)
    }

    private val mqttReceiver = LansaNiaBroadcastReceiver()

    override fun createViewBinding(): ScrollCardBinding {
        return ScrollCardBinding.inflate(layoutInflater)
    }
    /**
     * Hides headerText1, shows headerBar and swaps the background; showScanning sets the exact
     * opposite of all three.
     */
    fun showScanFailed() {
        viewBinding.headerText1.setVisibleOrGone(false)
        viewBinding.headerBar.setVisibleOrGone(true)
        viewBinding.root.setBackgroundResource(R.drawable.new_device_bg2)
    }
    fun showScanning() {
        viewBinding.headerText1.setVisibleOrGone(true)
        viewBinding.headerBar.setVisibleOrGone(false)
        viewBinding.root.setBackgroundResource(R.drawable.new_device_bg)
    }

    override fun onActivityBackOk(requestCode: Int) {
        super.onActivityBackOk(requestCode)
        // 1006: result of NewDeviceActivity started from startNewDeviceActivity
        if (requestCode == 1006) {
            finish()
        }
    }

    override fun initParams() {
    }

    override fun initView() {
        // The ViewModel parses the launch intent itself; this activity reads no extras.
        viewModel.handleEvent(ScanEvent.ParseIntent(intent))
        viewBinding.titleText.setOnClickListener {
            // Only the title click stops scanning before closing; the avatar click below just
            // finishes.
            viewModel.handleEvent(ScanEvent.StopScan)
            finish()
        }
        viewBinding.avatarImage.setOnClickListener { finish() }

        mqttReceiver.setMessageListener { topic, msg ->
            viewModel.handleEvent(ScanEvent.HandlerMqttMsg(msg, topic))
        }
    }

    override fun initData() {
        setToolbarVisible(false)
        immersiveStatusBar()
        setStatusBarLightMode(true)
        viewBinding.headerText2.setPaddingTop(getStatusBarHeight())
        showScanning()
    }

    override fun initListener() {
        viewModel.deviceList.observeEvent(
            this@ScanActivity,
            onEvent = { dispatchEvent(it) }
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the lambda that captures this activity, so a late broadcast no longer reaches its
        // ViewModel.
        mqttReceiver.setMessageListener(null)
    }

    override fun onPause() {
        super.onPause()
        // Broadcasts sent while paused are not queued and are lost to this screen.
        mqttManager.unregisterReceiver(mqttReceiver)
    }

    override fun onResume() {
        super.onResume()
        registerMqttReceiver()
        // Sent on every resume, including the return from NewDeviceActivity without an OK result.
        viewModel.handleEvent(ScanEvent.ToggleScan)
    }

    fun registerMqttReceiver() {
        val filter = IntentFilter("com.melrara.iot.local.mqtt")
        mqttManager.registerReceiver(mqttReceiver, filter)
    }

    fun startNewDeviceActivity(deviceMqttEntity: DeviceMqttEntity) {
        runCatching {
            val intent = Intent(this, NewDeviceActivity::class.java)
            // bundleOf throws for a value type it cannot store, so an entity that is neither
            // Parcelable nor Serializable is logged instead of launched.
            intent.putExtras(bundleOf("device_data" to deviceMqttEntity, "find_device_from" to "from_scan"))
            startActivityForResult(intent, 1006)
            intent
        }.exceptionOrNull()?.let {
            Logger.e("safeStartActivity error", throwable = it)
        }
    }

    private fun dispatchEvent(action: DeviceAction) {
        when (action) {
            is DeviceAction.ScanFailed -> {
                showScanFailed()
            }
            is DeviceAction.DeviceFound -> {
                startNewDeviceActivity(action.entity)
            }
        }
    }

    private companion object
}
