/*
 * Shows one smart device's detail screen, turning SmartDeviceViewModel state into views and
 * turning taps and MQTT broadcasts into DeviceEvent calls. Control runs one way: click listeners
 * and the two local broadcast receivers call viewModel.handleEvent, and initListener observes
 * single state properties plus a DialogEvent stream to update views, dialogs and the switch
 * animation. Receivers are registered in onResume and unregistered in onPause, so MQTT messages
 * reach the view model only while the screen is in the foreground. Their message listeners are set
 * once in initView and cleared in onDestroy. Editing goes through EditActivity, whose result comes
 * back through onActivityResult.
 */
package com.melrara.feature.smart_device_detail

import app.analytics.AnalyticsTracker
import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Intent
import android.content.IntentFilter
import androidx.activity.viewModels
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.binding.ContentCardBinding
import com.melrara.base.bean.RoomRespBean
import com.melrara.base.ui.BaseImmersiveStatusActivity
import com.melrara.broadcast.LansaNiaBroadcastReceiver
import com.melrara.broadcast.RemoteMqttBroadcastReceiver
import com.melrara.feature.edit.EditActivity
import com.melrara.feature.upgrade.SmartDeviceUpgradeActivity
import app.device.DeviceEvent
import app.device.DialogEvent
import app.device.SmartDeviceState
import app.device.SmartDeviceViewModel
import app.dialog.CommonAlertDialog
import app.dialog.LoadingDialog
import app.dialog.RoomChooseDialog
import kotlinx.coroutines.delay
import app.util2.Logger
import app.util2.getSafeString
import app.util2.observeEvent
import app.util2.observeState
import app.util2.observeStateTwoProps
import app.util2.safeLaunch
import app.util2.setTextSafely
import app.util2.setVisibleOrGone
import app.util2.showToast

class SmartDeviceDetailActivity : BaseImmersiveStatusActivity<ContentCardBinding>() {

    private val viewModel: SmartDeviceViewModel by viewModels()
    private val localBroadcastManager: LocalBroadcastManager by lazy { LocalBroadcastManager.getInstance(this) }
    /**
     * Created on first use by showConfirmDialog; onDestroy calls reset on it, which creates it
     * there if it was never shown.
     */
    private val confirmDialog by lazy { CommonAlertDialog() }
    private val progressDialog = LoadingDialog()
    private val lansaNiaReceiver = LansaNiaBroadcastReceiver()
    private val remoteMqttReceiver = RemoteMqttBroadcastReceiver()
    /**
     * Held so onDestroy can dismiss a room picker that is still open; each showRoomSelector call
     * replaces it with a new dialog.
     */
    private var roomSelectDialog: RoomChooseDialog? = null

    override fun createViewBinding() = ContentCardBinding.inflate(layoutInflater)

    /**
     * Switches the status text, its color and the status icon together from one flag, so the three
     * never disagree.
     */
    private fun updateStatus(isOnline: Boolean) {
        viewBinding.detailCounterValue.setTextSafely(if (isOnline) getSafeString(R.string.deviceIsOnline) else getSafeString(R.string.deviceIsOffline))
        viewBinding.detailCounterValue.setTextColor(if (isOnline) resources.getColor(R.color.colorFont) else resources.getColor(R.color.colorWarnning))
        viewBinding.imageView2.setImageResource(if (isOnline) R.mipmap.ic_checked_green else R.mipmap.ic_wifi_offline)
    }

    private fun showRoomSelector(roomList: List<RoomRespBean>) {
        val selectedRoomName = viewModel.state.value.roomName
        // The current room name is passed in so the picker can start from the device's present
        // room.
        roomSelectDialog = RoomChooseDialog(roomList, selectedRoomName)
        // The chosen room goes back to the view model as UpdateRoom; this screen does not change
        // the room text itself, which updates through the roomName observer in initListener.
        roomSelectDialog?.setOnRoomSelectedListener { room ->
            viewModel.handleEvent(DeviceEvent.UpdateRoom(room))
        }
        roomSelectDialog?.show(supportFragmentManager)
    }

    private fun showLoadFailed() {
        viewBinding.extraProgressBar.setVisibleOrGone(false)
        showToast(getSafeString(R.string.toast_device_load_failed))
    }

    private fun showProgress() {
        // The drawable is picked from the switch state at the moment of the call. The same
        // drawable is set as both the indeterminate and the determinate drawable, so the bar looks
        // the same in either mode.
        val drawable = if (viewModel.state.value.switchStatus)
            resources.getDrawable(R.drawable.progress2_bar)
        else
            resources.getDrawable(R.drawable.progress1_bar)
        viewBinding.extraProgressBar.indeterminateDrawable = drawable
        viewBinding.extraProgressBar.progressDrawable = drawable
        viewBinding.extraProgressBar.setVisibleOrGone(true)
    }

    private fun hideProgress() {
        viewBinding.extraProgressBar.setVisibleOrGone(false)
        progressDialog.dismissIfShowing()
    }

    private fun onSwitchFinished(on: Boolean) {
        startSwitchAnimator()
    }

    /**
     * Called from every onResume and paired with the unregister calls in onPause, so each receiver
     * is registered at most once at a time.
     */
    private fun registerReceivers() {
        // local mqtt broadcast
        val lansaNiaFilter = IntentFilter("com.melrara.iot.local.mqtt")
        localBroadcastManager.registerReceiver(lansaNiaReceiver, lansaNiaFilter)
        // remote mqtt broadcast
        val mqttFilter = IntentFilter("com.melrara.iot.remote.mqtt")
        localBroadcastManager.registerReceiver(remoteMqttReceiver, mqttFilter)
    }

    private fun showConfirmDialog() {
        confirmDialog.setTitle(getSafeString(R.string.title_remove_device))
        confirmDialog.setContent(getSafeString(R.string.tip_remove_device))
        // Confirming sends StartPolling to the view model and then resets the dialog; cancelling
        // only resets it.
        confirmDialog.setConfirmListener {
            viewModel.handleEvent(DeviceEvent.StartPolling)
            confirmDialog.reset()
        }.setCancelListener { confirmDialog.reset() }
        confirmDialog.show(supportFragmentManager)
    }

    private fun startSwitchAnimator() {
        viewBinding.extraProgressBar.setVisibleOrGone(false)
        val imageView = viewBinding.imageView1
        // Read once here, so the icon and the hint text both follow the switch state at the start
        // of the animation, even if the state changes while it runs.
        val isOn = viewModel.state.value.switchStatus

        if (!isOn) {
            imageView.setBackgroundResource(R.drawable.switch_status_off)
        } else {
            imageView.setBackgroundResource(R.drawable.switch_status_on)
        }
        val layoutInfo = viewBinding.innerContentLayout
        val loc = IntArray(2)
        layoutInfo.getLocationOnScreen(loc)
        val startX = loc[0].toFloat()
        // The Y offset uses the layout's measured height, not its screen Y. Both values are 0
        // before the first layout pass, which would leave the icon with no vertical travel.
        val startY = layoutInfo.measuredHeight.toFloat()
        val endX = startX + layoutInfo.measuredWidth
        Logger.info("showAnimator startX: $startX, endX: $endX, startY: $startY", "deviceList")
        // The icon slides in from the layout's right edge and from one layout height above. For
        // example, with loc x = 40, width 1000 and height 600, it starts at translationX 1040 and
        // translationY -600, and both reach 0 within 400 ms.
        val translateX = ObjectAnimator.ofFloat(imageView, "translationX", endX, 0f)
        val translateY = ObjectAnimator.ofFloat(imageView, "translationY", -startY, 0f)
        val animatorSet = AnimatorSet()
        animatorSet.playTogether(translateX, translateY)
        animatorSet.duration = 400
        animatorSet.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
                imageView.setVisibleOrGone(true)
                viewBinding.textView8.setVisibleOrGone(true)
                viewBinding.textView8.setTextSafely(if (isOn) getSafeString(R.string.switch_open_hint) else getSafeString(R.string.switch_close_hint))
            }

            override fun onAnimationEnd(animation: Animator) {
                // After the 400 ms slide, the icon and hint stay on screen 400 ms longer, then
                // hide, and then RefreshRooms is requested. Launching on lifecycleScope ties this
                // delay to the activity's lifecycle.
                lifecycleScope.safeLaunch {
                    delay(400)
                    imageView.setVisibleOrGone(false)
                    viewBinding.textView8.setVisibleOrGone(false)
                    viewModel.handleEvent(DeviceEvent.RefreshRooms)
                }
            }

            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
        })
        animatorSet.start()
    }

    override fun initView() {
        // The intent is handed to the view model first, so state such as familyId and
        // deviceRespBean comes from it before any click reads them.
        viewModel.handleEvent(DeviceEvent.ParseIntent(intent))
        viewBinding.extraRowEight.setOnClickListener { viewModel.handleEvent(DeviceEvent.ClearCache) }
        viewBinding.typeRow.setOnClickListener {
            val state = viewModel.state.value
            // Starting the activity inside runCatching means a failure is logged instead of
            // crashing the click handler.
            runCatching {
                val intent = Intent(this, EditActivity::class.java)
                intent.putExtras(
                    bundleOf(
                        "edit_type" to 3,
                        "family_id" to state.familyId,
                        "edit_content" to state.deviceName,
                        "device_ucode" to state.deviceRespBean.ucode,
                        "device_id" to state.deviceRespBean.device_id
                    )
                )
                // The companion constant is used as the request code, which onActivityResult
                // matches to recognise this edit.
                startActivityForResult(intent, RESULT_CODE_TO_EDIT_UNIT_ACTIVITY)
                intent
            }.onFailure { Logger.error("safeStartActivity error", throwable = it) }
        }
        viewBinding.detailRow.setOnClickListener { showConfirmDialog() }
        viewBinding.extraRowNine.setOnClickListener {
            viewModel.handleEvent(DeviceEvent.ReloadDevices)
        }
        viewBinding.counterRow.setOnClickListener {
            val deviceInfo = viewModel.state.value.deviceRespBean
            runCatching {
                val intent = Intent(this, SmartDeviceUpgradeActivity::class.java)
                intent.putExtras(bundleOf("deviceInfo" to deviceInfo))
                startActivity(intent)
                intent
            }.onFailure { Logger.error("safeStartActivity error", throwable = it) }
        }
        // Both receivers only forward topic and message, as separate local and remote event types,
        // to the view model.
        lansaNiaReceiver.setMessageListener { topic, message ->
            viewModel.handleEvent(DeviceEvent.DealMqttMsg(topic, message))
        }
        remoteMqttReceiver.setMessageListener { topic, message ->
            viewModel.handleEvent(DeviceEvent.DealRemoteMqttMsg(topic, message))
        }
    }

    override fun initData() {
        initToolbar(getSafeString(R.string.title_device_detail))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful return from the EditActivity request is acted on: it sends StopPolling
        // and records the edit in analytics. Other results are ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == RESULT_CODE_TO_EDIT_UNIT_ACTIVITY) {
            viewModel.handleEvent(DeviceEvent.StopPolling)
            AnalyticsTracker.trackEditSuccess()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        roomSelectDialog?.dismissIfShowing()
        progressDialog.dismissIfShowing()
        confirmDialog.reset()
        // Clearing the listeners drops the lambdas, which refer to this activity and its view
        // model, so the receivers no longer hold on to them.
        lansaNiaReceiver.setMessageListener(null)
        remoteMqttReceiver.setMessageListener(null)
    }


    override fun onPause() {
        super.onPause()
        localBroadcastManager.unregisterReceiver(lansaNiaReceiver)
        localBroadcastManager.unregisterReceiver(remoteMqttReceiver)
        // Loading is hidden as the screen leaves the foreground and shown again in onResume, at
        // the same points where the receivers are removed and added.
        viewModel.handleEvent(DeviceEvent.HideLoading)
    }

    override fun onResume() {
        super.onResume()
        registerReceivers()
        viewModel.handleEvent(DeviceEvent.ShowLoading)
    }

    override fun initListener() {
        viewModel.state.observeStateTwoProps(this, SmartDeviceState::deviceName, SmartDeviceState::roomName) { deviceName, roomName ->
                viewBinding.textView4.setTextSafely(deviceName)
                viewBinding.textView7.setTextSafely(roomName)
                // When roomName is empty, typeValue keeps its previous text instead of being
                // cleared.
                if (roomName.isNotEmpty()) {
                    viewBinding.typeValue.setTextSafely(getString(R.string.room_dot, roomName))
                }
            }
        viewModel.state.observeState(this, SmartDeviceState::isOnline) { isOnline ->
            updateStatus(isOnline)
        }
        viewModel.state.observeState(this, SmartDeviceState::showSwitchIcon) {
            viewBinding.detailBadgeImage.setVisibleOrGone(it)
            viewBinding.extraRowNine.setVisibleOrGone(it)
        }
        viewModel.state.observeState(this, SmartDeviceState::switchStatus) {
            if (it) viewBinding.detailBadgeImage.setImageResource(R.mipmap.ic_switch_on) else viewBinding.detailBadgeImage.setImageResource(R.mipmap.ic_switch_off)
        }
        viewModel.state.observeState(this, SmartDeviceState::newVersion) {
            // An empty string is set when there is no new version, so an earlier hint does not
            // remain.
            if (it) viewBinding.textView5.setTextSafely(getSafeString(R.string.tip_new_version)) else viewBinding.textView5.setTextSafely("")
        }
        viewModel.state.observeState(this, SmartDeviceState::deviceCode) {
            viewBinding.textView2.setTextSafely(it)
        }

        // The event names do not match the handlers one to one: ClearToast closes the screen,
        // DismissDialog shows the load-failed toast and hides the bar, and RefreshDialog shows the
        // progress bar.
        viewModel.events.observeEvent(this) { event ->
            when (event) {
                is DialogEvent.ShowChooseRoomDialog -> {
                    showRoomSelector(event.roomList)
                }
                DialogEvent.ClearToast -> finish()
                DialogEvent.HideDialog -> hideProgress()
                is DialogEvent.ShowToast -> showToast(event.msg)
                DialogEvent.DismissDialog -> showLoadFailed()
                is DialogEvent.ShowSwitchSuccessDialog -> onSwitchFinished(event.on)
                DialogEvent.RefreshDialog -> showProgress()
            }
        }
    }


    override fun initParams() {
    }

    companion object {
        private const val RESULT_CODE_TO_EDIT_UNIT_ACTIVITY = 1003
    }

}
