/*
 * Shows the detail screen for one client device, driven by ClientDetailViewModel. initView passes
 * the launching intent to the view model and wires the click handlers, and initListener copies
 * each state property onto its view and turns one-off events into tip dialogs. Clicks and incoming
 * MQTT broadcasts reach the view model as IntentSet events, while the extras for other screens are
 * read straight from uiState. The MQTT receiver is registered in onResume and unregistered in
 * onPause, so remote messages reach the view model only while the screen is in the foreground.
 */
package com.melrara.feature.client_detail

import app.analytics.AnalyticsTracker
import android.app.Activity
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import app.binding.ClientDetailBinding
import app.util.BroadcastHelper
import bundle.bundleOf
import app.client.Actions
import app.client.ClientDetailState
import app.client.ClientDetailViewModel
import app.client.IntentSet
import com.melrara.R
import com.melrara.base.BaseApplication
import com.melrara.base.ui.BaseActivity
import com.melrara.broadcast.RemoteMqttBroadcastReceiver
import com.melrara.feature.edit.EditActivity
import com.melrara.feature.timeonline.TimeOnlineActivity
import app.dialog.CenterTipDialog
import app.dialog.ConfirmDialog
import app.dialog.EditDeviceNameDialog
import app.util2.AppState
import app.util2.Logger
import app.util2.getSafeString
import app.util2.immersiveStatusBar
import app.util2.observeEvent
import app.util2.observeState
import app.util2.observeStateTwoProps
import app.util2.setTextSafely
import app.util2.setVisibleOrGone

/**
 * 设备详情
 * */
class ClientDetailActivity : BaseActivity<ClientDetailBinding>() {

    /**
     * The view model is scoped to this activity and is created on first access through
     * getViewModel, so that access must come after the activity is attached.
     */
    private val viewModel: Lazy<ClientDetailViewModel> = viewModels()
    fun getViewModel(): ClientDetailViewModel {
        return viewModel.value
    }

    /**
     * The helper is obtained with the application context, so it does not hold a reference to this
     * activity.
     */
    private val localBroadcastManager = BroadcastHelper.getInstance(BaseApplication.getAppContext())
    private val mqttReceiver = RemoteMqttBroadcastReceiver()


    /**
     * FetchAction is sent first, then uiState is read at once, so the extras carry whatever
     * clientInfo and routerUcode the state holds at that moment.
     */
    private fun openTimeOnline(view: View) {
        getViewModel().onEvent(IntentSet.FetchAction)
        val pairs = arrayOf<Pair<String, Any?>>(
            "time_online_data" to getViewModel().uiState.value.clientInfo,
            "router_ucode" to getViewModel().uiState.value.routerUcode
        )
        // Any exception thrown while building or starting the intent is logged instead of crashing
        // the screen; the returned intent is discarded.
        runCatching {
            val intent = Intent(this, TimeOnlineActivity::class.java)
            intent.putExtras(bundleOf(*pairs))
            startActivity(intent)
            intent
        }.exceptionOrNull()?.let { Logger.error("safeStartActivity error", throwable = it) }
    }

    private fun onOnlineTipClick(view: View) {
        toggleOnlineTip()
    }

    private fun onEditClick(view: View) {
        openEditPage()
    }

    //跳转编辑界面
    private fun openEditPage() {
        // The current title and clientId are passed to the edit screen, which is started for a
        // result so that onActivityResult can recognise its return by REQUEST_CODE_FOR_EDIT.
        val pairs = arrayOf<Pair<String, Any?>>(
            "edit_type" to 5,
            "edit_content" to getViewModel().uiState.value.title,
            "device_id" to getViewModel().uiState.value.clientId
        )
        runCatching {
            val intent = Intent(this, EditActivity::class.java)
            intent.putExtras(bundleOf(*pairs))
            startActivityForResult(intent, REQUEST_CODE_FOR_EDIT)
            intent
        }.exceptionOrNull()?.let { Logger.error("safeStartActivity error", throwable = it) }
    }


    override fun createViewBinding(): ClientDetailBinding {
        return ClientDetailBinding.inflate(layoutInflater)
    }


    /**
     * Shown when the view model emits Actions.NoOpAction.
     */
    private fun showTipDialog() {
        val dialog = CenterTipDialog()
        dialog.setTip(getSafeString(R.string.online_client_no_permit_modify))
        dialog.show(supportFragmentManager)
    }

    /**
     * The dialog is prefilled with the current title under the "content" key, and a confirmed name
     * goes back to the view model as ModifyName.
     */
    private fun showNoteDialog() {
        EditDeviceNameDialog().apply {
            arguments = Bundle().apply { putString("content", getViewModel().uiState.value.title) }
            setOnNameConfirmedListener { content -> getViewModel().onEvent(IntentSet.ModifyName(content)) }
        }.show(supportFragmentManager)
    }

    /**
     * If the tip is already open, ReloadAction is sent at once. Otherwise it is sent only after
     * the user confirms in ConfirmDialog, so switching the tip on needs confirmation and switching
     * it off does not.
     */
    private fun toggleOnlineTip() {
        if (getViewModel().uiState.value.onlineTipOpen) {
            getViewModel().onEvent(IntentSet.ReloadAction)
            return
        }
        ConfirmDialog().apply {
            setConfirmAction {
                getViewModel().onEvent(IntentSet.ReloadAction)
            }
        }.show(supportFragmentManager)
    }

    /**
     * Shown when the view model emits Actions.DefaultAction.
     */
    private fun showOnlineTipDialog() {
        val tipDialog = CenterTipDialog()
        tipDialog.setTip(getSafeString(R.string.client_detail_tip))
        tipDialog.show(supportFragmentManager)
    }

    override fun initView() {
        // This must run before any click can fire, because the click handlers read title, clientId
        // and clientInfo from the state this call fills.
        getViewModel().onEvent(IntentSet.ParseIntent(intent))
        viewBinding.apply {
            clientDetailOnlineTimeLayout.setOnClickListener(::openTimeOnline)//设备上线时长
            clientDetailOnlineTipLayout.setOnClickListener(::onOnlineTipClick)//点击开启在线提示
            clientDetailEditLayout.setOnClickListener(::onEditClick)//编辑
        }
        // The listener only receives messages while the receiver is registered, between onResume
        // and onPause.
        mqttReceiver.setMessageListener { topic, msg ->
            getViewModel().onEvent(IntentSet.HandlerRemoteMqttMsg(topic, msg))
        }
    }

    override fun initData() {
        immersiveStatusBar(this)
        applyStatusBarStyle()
        // The bounds are set to the drawable's minimum size so that it has a non-empty size when
        // it is drawn as the "more" icon.
        val drawableMore =
            resources.getDrawable(R.drawable.cd_ico_note).apply { setBounds(0, 0, minimumWidth, minimumHeight) }
        configMoreViewDrawable(end = drawableMore)
        setMoreClickListener { showNoteDialog() }
        with(viewBinding) {
            // The online tip row is visible only while AppState.firstRun is true.
            clientDetailOnlineTipLayout.setVisibleOrGone(AppState.firstRun)
        }
        // The subtitle starts enabled with empty text; the clientMac/showMac observer later
        // replaces or hides it.
        configSubTitle(true, "", {}, { Logger.info("long click sub title", "clientDetail") })
    }

    //编辑返回
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only edits that finish with RESULT_OK are tracked; cancelled edits and other request
        // codes are ignored.
        if (requestCode == REQUEST_CODE_FOR_EDIT && resultCode == Activity.RESULT_OK) {
            AnalyticsTracker.onDeviceEdited()
        }
    }

    override fun initParams() {
    }

    override fun onPause() {
        super.onPause()
        // The receiver is unregistered here to pair with the registration in onResume.
        getViewModel().onEvent(IntentSet.SyncAction)
        localBroadcastManager.unregister(mqttReceiver)
    }

    override fun onResume() {
        super.onResume()
        getViewModel().onEvent(IntentSet.RebootAction)
        // Only broadcasts carrying this action string reach mqttReceiver.
        localBroadcastManager.register(
            mqttReceiver,
            IntentFilter("com.melrara.iot.remote.mqtt")
        )
    }

    override fun initListener() {
        // Each observer is bound to this activity's lifecycle and fires only for the property or
        // pair of properties it names.
        getViewModel().uiState.apply {
            observeState(this@ClientDetailActivity, ClientDetailState::title) { showTip(it, showRight = true) }
            observeState(this@ClientDetailActivity, ClientDetailState::onlineTipOpen) {
                viewBinding.clientDetailTipSwitchIv.setImageResource(if (it) R.drawable.cd_ico_open else R.drawable.cd_erro_close_3x)
            }
            observeState(this@ClientDetailActivity, ClientDetailState::timeOnlineOpen) {
                // true selects the effective-detail text, and false selects the no-data text.
                viewBinding.clientDetailTimeTv.setTextSafely(getSafeString(if (it) R.string.device_effective_detail else R.string.nodata_device_effective_time))//true 有效 false:无效
            }
            observeStateTwoProps(
                this@ClientDetailActivity,
                ClientDetailState::uploadSpeed,
                ClientDetailState::downloadSpeed
            ) { p1, p2 ->
                viewBinding.clientDetailUploadTv.setTextSafely(p1)
                viewBinding.clientDetailDownloadTv.setTextSafely(p2)
            }
            // Each unit is inserted as the argument of its format string, so a unit such as "KB/s"
            // fills the placeholder in upload_speed.
            observeStateTwoProps(
                this@ClientDetailActivity,
                ClientDetailState::uploadUnit,
                ClientDetailState::downloadUnit
            ) { p1, p2 -> viewBinding.clientDetailUploadUnitTv.setTextSafely(getString(R.string.upload_speed, p1)); viewBinding.clientDetailDownloadUnitTv.setTextSafely(getString(R.string.download_speed, p2)) }
            observeStateTwoProps(
                this@ClientDetailActivity,
                ClientDetailState::sign,
                ClientDetailState::useFlowToday
            ) { p1, p2 ->
                viewBinding.clientDetailSignTv.setTextSafely(p1)
                viewBinding.clientDetailUseTv.setTextSafely(getString(R.string.user_flow_today, p2))
            }
            // When showMac is false, the subtitle is switched off and the early return skips
            // setting the text. Otherwise the MAC is prefixed with two spaces before formatting,
            // so "AA:BB" is passed to the format as "  AA:BB".
            observeStateTwoProps(
                this@ClientDetailActivity,
                ClientDetailState::clientMac,
                ClientDetailState::showMac
            ) { p1, p2 ->
                if (!p2) {
                    return@observeStateTwoProps configSubTitle(false, "", {}, {})
                }
                configSubTitle(true, "", {}, {})
                val subTitleText =
                    String.format(getSafeString(R.string.client_mac_default), "  $p1")
                setSubTitle(subTitleText)
            }
        }

        // The when has no else branch, so any other Actions value is ignored.
        getViewModel().events.observeEvent(this@ClientDetailActivity) {
            when (it) {
                Actions.NoOpAction -> showTipDialog()
                Actions.DefaultAction -> showOnlineTipDialog()
            }
        }
    }

    companion object {
        /**
         * Matched in onActivityResult to tell results from EditActivity apart from any other
         * request.
         */
        private const val REQUEST_CODE_FOR_EDIT = 1002
    }
}
