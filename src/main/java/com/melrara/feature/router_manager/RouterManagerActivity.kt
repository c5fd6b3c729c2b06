/*
 * Manages a single router: it shows the router's name, room, code and a new-version notice from
 * the view model's state, and turns taps and local MQTT broadcasts into view model actions.
 * initView hands the launching intent to the view model and wires the row clicks. initListener
 * observes state properties and one-off effects, which drive dialogs, navigation and toasts. The
 * MQTT receiver is registered in onResume and unregistered in onPause, so messages arrive only
 * while the screen is in the foreground. Name edits go through EditActivity with request code
 * 1004, and on an OK return the details are fetched again.
 */
package com.melrara.feature.router_manager

import android.content.Intent
import android.content.IntentFilter
import androidx.activity.viewModels
import androidx.core.os.bundleOf
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.analytics.AnalyticsTracker
import app.binding.RelativeGridBinding
import com.melrara.R
import com.melrara.base.bean.RoomRespBean
import com.melrara.base.ui.BaseActivity
import com.melrara.base.ui.BaseImmersiveStatusActivity
import com.melrara.broadcast.LansaNiaBroadcastReceiver
import com.melrara.feature.edit.EditActivity
import com.melrara.feature.main.MainActivity
import com.melrara.feature.upgrade.SmartDeviceUpgradeActivity
import app.dialog.CommonAlertDialog
import app.dialog.LoadingDialog
import app.dialog.RoomChooseDialog
import app.routermanager.RouterManagerAction
import app.routermanager.ManagerEffect
import app.routermanager.RouterManagerState
import app.routermanager.RouterManagerViewModel
import app.util2.Logger
import app.util2.getSafeString
import app.util2.observeEvent
import app.util2.observeState
import app.util2.observeStateTwoProps
import app.util2.setTextSafely
import app.util2.showToast

class RouterManagerActivity : BaseImmersiveStatusActivity<RelativeGridBinding>() {
    /**
     * Scoped to this activity and kept across configuration changes; every value this screen reads
     * comes from its stateFlow.
     */
    private val viewModel: RouterManagerViewModel by viewModels()
    /**
     * Lazy because LocalBroadcastManager.getInstance uses the application context, which is only
     * available once the activity is attached.
     */
    private val broadcastRegistry by lazy { LocalBroadcastManager.getInstance(this) }
    /**
     * One dialog instance is shared by all status dialogs below; each caller only changes its
     * message and spinner flag.
     */
    private val loadingDialog = LoadingDialog()
    private val mqttReceiver = LansaNiaBroadcastReceiver()
    /**
     * Holds the most recent room picker so onDestroy can dismiss it; it is replaced on every
     * ShowRoomListDialog effect.
     */
    private var roomPicker: RoomChooseDialog? = null

    override fun createViewBinding(): RelativeGridBinding {
        return RelativeGridBinding.inflate(layoutInflater)
    }

    override fun initParams() {
    }

    override fun initView() {
        // Runs before any click listener exists, so the view model knows which router the screen
        // is for before any other action is sent.
        viewModel.handleEvent(RouterManagerAction.ParseIntent(intent))
        with(viewBinding) {
            altRow.setOnClickListener {
                startEditActivity()
            }
            stackRule.setOnClickListener {
                viewModel.handleEvent(RouterManagerAction.RefreshDevices)
            }
            centerRow.setOnClickListener {
                showRestartDialog()
                viewModel.handleEvent(RouterManagerAction.Initialize)
            }
            stackSecondaryRow.setOnClickListener {
                showDeleteDialog()
            }
            stackTertiaryRow.setOnClickListener {
                // routerInfo is read at click time, so the upgrade screen gets the current state
                // value rather than the one from startup.
                val extras =
                    arrayOf<Pair<String, Any?>>("deviceInfo" to viewModel.stateFlow.value.routerInfo)
                // A failed start, such as a missing activity, is logged instead of crashing. The
                // trailing intent is only the lambda's result and is never used.
                runCatching {
                    val intent = Intent(this@RouterManagerActivity, SmartDeviceUpgradeActivity::class.java)
                    intent.putExtras(bundleOf(*extras))
                    startActivity(intent)
                    intent
                }.exceptionOrNull()?.let {
                    Logger.e("safeStartActivity error", throwable = it)
                }
            }
        }
        // Topic and message are forwarded unparsed; the view model interprets them.
        mqttReceiver.setMessageListener { topic, message ->
            viewModel.handleEvent(RouterManagerAction.DealMqttMsg(topic, message))
        }
    }

    override fun initData() {
        setTitleBar(getSafeString(R.string.manager))
    }

    override fun onDestroy() {
        super.onDestroy()
        roomPicker?.dismissIfShowing()
        loadingDialog.dismissIfShowing()
        // Clearing the listener stops the receiver from keeping a path to the view model after the
        // activity is gone.
        mqttReceiver.setMessageListener(null)
    }

    override fun onPause() {
        super.onPause()
        // Pairs with registerMqttReceiver in onResume; the two calls must stay balanced across
        // pause and resume.
        broadcastRegistry.unregisterReceiver(mqttReceiver)
    }


    override fun onResume() {
        super.onResume()
        registerMqttReceiver()
        viewModel.handleEvent(RouterManagerAction.DismissDialog)
    }

    private fun registerMqttReceiver() {
        // Only in-process local broadcasts with exactly this action reach the receiver.
        val filter = IntentFilter("com.melrara.iot.local.mqtt")
        broadcastRegistry.registerReceiver(mqttReceiver, filter)
    }

    override fun initListener() {
        val state = viewModel.stateFlow

        // Runs when either property changes, and updates both text views together.
        state.observeStateTwoProps(
            this,
            RouterManagerState::deviceName,
            RouterManagerState::roomName
        ) { deviceName, roomName ->
            viewBinding.altSubTitle.setTextSafely(deviceName)
            viewBinding.stackSecondary.setTextSafely(roomName)
        }
        // An empty string clears the notice when there is no newer version.
        state.observeState(this, RouterManagerState::newVersion) { hasNewVersion ->
            if (hasNewVersion) {
                viewBinding.stackPrimary.setTextSafely(getSafeString(R.string.new_version_available))
            } else {
                viewBinding.stackPrimary.setTextSafely("")
            }
        }
        state.observeState(this, RouterManagerState::deviceCode) { code ->
            viewBinding.altTitleText.setTextSafely(code)
        }
        // Effects are one-shot events, separate from the persistent state; each variant maps to
        // one dialog, navigation step or toast.
        viewModel.eventFlow.observeEvent(this) { effect: ManagerEffect ->
            when (effect) {
                is ManagerEffect.ShowRoomListDialog -> {
                    showRoomPicker(effect.roomList)
                }
                ManagerEffect.Dismiss -> startMainActivity()
                ManagerEffect.Loading -> hideLoadingDialog()
                ManagerEffect.Back -> showLoadingDialog()
                ManagerEffect.Confirm -> showLoadFailedDialog()
                ManagerEffect.Finish -> showRestartSentDialog()
                ManagerEffect.Retry -> showOfflineDialog()
                is ManagerEffect.Toast -> showToast(effect.msg)
            }
        }
    }

    override fun onActivityBackOk(requestCode: Int) {
        super.onActivityBackOk(requestCode)
        // 1004: returned from EditActivity
        if (requestCode == 1004) {
            // Details are fetched again because the name may have been changed on the edit screen.
            viewModel.handleEvent(RouterManagerAction.FetchDetails)
            AnalyticsTracker.onDeviceChanged()
        }
    }

    private fun showDeleteDialog() {
        val deleteDialog = CommonAlertDialog().apply {
            setTitle(getSafeString(R.string.confirm_delete))
            setContent(getSafeString(R.string.confirm_delete_msg))
            setConfirmListener {
                viewModel.handleEvent(RouterManagerAction.UnbindDevice)
                reset()
            }
            setCancelListener { reset() }
        }
        // A new dialog is built on every tap, so no listener state carries over between shows.
        deleteDialog.show(supportFragmentManager)
    }

    private fun showLoadingDialog() {
        loadingDialog.apply {
            show(supportFragmentManager)
            setMessage(getSafeString(R.string.loading_tip))
            setShowLoading(true)
        }
    }

    private fun showLoadFailedDialog() {
        loadingDialog.apply {
            show(supportFragmentManager)
            setMessage(getSafeString(R.string.loading_failed))
            setShowLoading(false)
        }
    }

    private fun showOfflineDialog() {
        loadingDialog.apply {
            show(supportFragmentManager)
            setMessage(getSafeString(R.string.router_offline))
            setShowLoading(false)
        }
    }

    private fun showRestartSentDialog() {
        loadingDialog.apply {
            show(supportFragmentManager)
            setMessage(getSafeString(R.string.no_device_text))
            setShowLoading(false)
        }
    }

    private fun hideLoadingDialog() {
        loadingDialog.dismissIfShowing()
    }


    private fun showRoomPicker(list: List<RoomRespBean>) {
        // The current room name is passed together with the list so the picker knows which room is
        // assigned now.
        roomPicker = RoomChooseDialog(list, viewModel.stateFlow.value.roomName).apply {
            // The chosen room goes back to the view model as a ModifyRoom action.
            setOnRoomSelectedListener { viewModel.handleEvent(RouterManagerAction.ModifyRoom(it)) }
        }
        roomPicker?.show(supportFragmentManager)
    }

    private fun showRestartDialog() {
        val dialog = CommonAlertDialog().apply {
            setTitle(getSafeString(R.string.restart_device))
            setContent(getSafeString(R.string.restart_device_tip))
            setConfirmListener {
                viewModel.handleEvent(RouterManagerAction.RebootDevice)
                reset()
            }
            setCancelListener { reset()
            viewModel.handleEvent(RouterManagerAction.ConfirmRestart)
            }
        }
        dialog.show(supportFragmentManager)
    }

    private fun startEditActivity() {
        val state = viewModel.stateFlow.value
        // The ids come from the state snapshot taken when this method is called; edit_content
        // starts the editor with the current device name.
        val extras = arrayOf<Pair<String, Any?>>(
            "edit_type" to 3,
            "family_id" to state.familyId,
            "edit_content" to state.deviceName,
            "device_ucode" to state.routerInfo.ucode,
            "device_id" to state.routerInfo.device_id,
        )
        runCatching {
            val intent = Intent(this, EditActivity::class.java)
            intent.putExtras(bundleOf(*extras))
            // The request code must match the check in onActivityBackOk, or the refresh after
            // editing will not run.
            startActivityForResult(intent, 1004)
            intent
        }.exceptionOrNull()?.let {
            Logger.e("safeStartActivity error", throwable = it)
        }
    }

    private fun startMainActivity() {
        runCatching {
            val intent = Intent(this, MainActivity::class.java)
            intent.putExtras(bundleOf())
            startActivity(intent)
            intent
        }.exceptionOrNull()?.let {
            Logger.e("safeStartActivity error", throwable = it)
        }
        // This sits outside runCatching, so it is reported even when starting MainActivity fails.
        AnalyticsTracker.onDeviceChanged()
    }
}
