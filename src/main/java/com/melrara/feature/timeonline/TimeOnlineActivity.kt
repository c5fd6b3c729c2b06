/*
 * Shows a list of time-online periods and lets the user add, edit or delete them through dialogs.
 * Each user action and each remote MQTT message becomes a TimeOnlineAction submitted to
 * TimeOnlineViewModel. The view model's state flow drives the list, the end of pull-to-refresh and
 * the empty view. Its event flow drives one shared LoadingDialog that shows a spinner, then a
 * success or failure message. onResume requests a refresh and registers the MQTT receiver, and
 * onPause stops and unregisters it, so remote messages are forwarded only while the screen is
 * resumed.
 */
package com.melrara.feature.timeonline

import android.content.IntentFilter
import android.os.Bundle
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import app.binding.TimeOnlineActBinding
import app.dialog.AddTimeOnlineDialog
import app.dialog.CommonAlertDialog
import app.dialog.LoadingDialog
import app.timeonline.TimeOnlineAction
import app.timeonline.TimeOnlineDialogEvent
import app.timeonline.TimeOnlineState
import app.timeonline.TimeOnlineViewModel
import app.ui.TimeOnlineAdapter
import app.util2.getSafeString
import app.util2.observeEvent
import app.util2.observeState
import app.util2.setVisibleOrGone
import com.melrara.base.BaseApplication
import com.melrara.base.ui.BaseImmersiveStatusActivity
import com.melrara.bean.TimeOnlineListParams
import com.melrara.broadcast.RemoteMqttBroadcastReceiver
import app.util.BroadcastHelper

class TimeOnlineActivity : BaseImmersiveStatusActivity<TimeOnlineActBinding>() {

    /**
     * Scoped to this activity through viewModels(), so its state outlives configuration changes.
     */
    private val viewModel: TimeOnlineViewModel by viewModels()

    private val adapter: TimeOnlineAdapter by lazy {
        TimeOnlineAdapter()
    }

    /**
     * Single dialog instance reused by showLoading, showSaveTip and showSubmitTip, and dismissed
     * only through hideProgress.
     */
    private val progressDialog = LoadingDialog()
    private val localBroadcastManager = BroadcastHelper.getInstance(BaseApplication.getAppContext())
    /**
     * Registered in onResume and unregistered in onPause; its listener is attached in initView.
     */
    private val mqttReceiver = RemoteMqttBroadcastReceiver()

    private fun showEditTimeDialog(position: Int) {
        // The position comes from the adapter's child-click callback, and the cast requires the
        // item there to be a TimeOnlineList.
        val timeOnlineListData = adapter.data[position] as TimeOnlineListParams.TimeOnlineList
        val bundle = Bundle()
        bundle.putString("router_ucode", viewModel.uiStateFlow.value.routerUcode)
        bundle.putString("begin_time", timeOnlineListData.beginTime)
        bundle.putString("end_time", timeOnlineListData.endTime)
        bundle.putString("week_info", timeOnlineListData.weekInfo)

        val dialog = AddTimeOnlineDialog()
        dialog.setArguments(bundle)
        dialog.show(supportFragmentManager)
        // The listener is attached after show. On a result it submits ModifyTimeOnline with the
        // same position and the new value, then closes the dialog.
        dialog.setOnTimeChangedListener {
            viewModel.submitEvent(TimeOnlineAction.ModifyTimeOnline(position, it))
            dialog.dismiss()
        }
    }

    /**
     * Deletion is submitted only from the confirm button; cancel just closes the dialog.
     */
    private fun showDeleteConfirm(position: Int) {
        val dialog = CommonAlertDialog()
        dialog.setTitle(getSafeString(R.string.delete_time_online_msg))
        dialog.setConfirmListener {
            viewModel.submitEvent(TimeOnlineAction.DeleteTimeOnline(position))
            dialog.dismiss()
        }.setCancelListener {
            dialog.dismiss()
        }
        dialog.show(supportFragmentManager)
    }

    private fun showAddTimeDialog() {
        // Uses the same arguments as the edit dialog, but with empty times and week info, so the
        // dialog opens blank and its result goes out as AddTimeOnline.
        val bundle = Bundle()
        bundle.putString("router_ucode", viewModel.uiStateFlow.value.routerUcode)
        bundle.putString("begin_time", "")
        bundle.putString("end_time", "")
        bundle.putString("week_info", "")
        val dialog = AddTimeOnlineDialog()
        dialog.setArguments(bundle)
        dialog.show(supportFragmentManager)
        dialog.setOnTimeChangedListener {
            viewModel.submitEvent(TimeOnlineAction.AddTimeOnline(it))
            dialog.dismiss()
        }
    }
    
    /**
     * Spinner with an empty message; the edit kind does not change what is shown.
     */
    private fun showLoading(type: EditMode) {
        progressDialog.show(supportFragmentManager)
        progressDialog.setMessage("")
        progressDialog.setShowLoading(true)
    }

    private fun showSaveTip(type: EditMode) {
        // Maps the edit kind to its failure text; NO yields an empty message.
        val msg: String = when (type) {
            EditMode.ADD -> {
                getSafeString(R.string.time_online_add_failed)
            }
            EditMode.MODIFY -> {
                getSafeString(R.string.time_online_edit_failed)
            }
            EditMode.DELETE -> {
                getSafeString(R.string.time_online_delete_failed)
            }
            EditMode.NO -> {
                ""
            }
        }
        progressDialog.show(supportFragmentManager)
        progressDialog.setMessage(msg)
        // The spinner is turned off so the message stands alone.
        progressDialog.setShowLoading(false)
    }

    private fun showSubmitTip(type: EditMode) {
        // Success counterpart of showSaveTip, using the same shared dialog.
        val msg: String = when (type) {
            EditMode.ADD -> {
                getSafeString(R.string.time_online_add_successfully)
            }
            EditMode.MODIFY -> {
                getSafeString(R.string.time_online_edit_successfully)
            }
            EditMode.DELETE -> {
                getSafeString(R.string.time_online_delete_successfully)
            }
            EditMode.NO -> {
                ""
            }
        }
        progressDialog.show(supportFragmentManager)
        progressDialog.setMessage(msg)
        progressDialog.setShowLoading(false)
    }

    override fun createViewBinding(): TimeOnlineActBinding {

        return TimeOnlineActBinding.inflate(layoutInflater)
    }

    override fun initView() {
        // Submitted first, so the view model reads the launch intent before the refresh, click and
        // MQTT actions wired below can fire.
        viewModel.submitEvent(TimeOnlineAction.ParseIntent(intent))
        viewBinding.refreshLayout.setOnRefreshListener {
            viewModel.submitEvent(TimeOnlineAction.FetchTimeOnlineListData(false))
        }
        // Only the edit and delete icons inside a row react; clicks on other child views are
        // ignored.
        adapter.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                R.id.time_edit_iv -> {
                    showEditTimeDialog(position)
                }
                R.id.time_delete_iv -> {
                    showDeleteConfirm(position)
                }
            }
        }
        // The message is forwarded with its topic, and the view model decides what to do with it.
        mqttReceiver.setMessageListener { topic, msg ->
            viewModel.submitEvent(TimeOnlineAction.HandlerRemoteMqttMsg(topic, msg))
        }
    }

    override fun initListener() {
        viewModel.uiStateFlow.observeState(this, TimeOnlineState::timeOnlineList) {
            adapter.setList(it)
        }

        // Called whenever isRefreshing changes, whatever its new value. The isFinishing check
        // avoids touching the layout while the activity is closing.
        viewModel.uiStateFlow.observeState(this, TimeOnlineState::isRefreshing) {
            if (!isFinishing) {
                viewBinding.refreshLayout.finishRefresh()
            }
        }

        viewModel.uiStateFlow.observeState(this, TimeOnlineState::showEmptyView) {
            // The list and the empty view are always toggled opposite to each other.
            viewBinding.timeOnlineRcv.setVisibleOrGone(!it)
            viewBinding.timeOnlineEmptyView.root.setVisibleOrGone(it)
        }

        viewModel.eventFlow.observeEvent<TimeOnlineDialogEvent>(this) {
            when (it) {
                is TimeOnlineDialogEvent.ShowTimeOnlineSuccessDialog -> {
                    showSubmitTip(it.type)
                }
                // Does nothing, so the dialog stays until ResetDialog arrives or the activity is
                // destroyed.
                TimeOnlineDialogEvent.HideTimeOnlineDialog -> {

                }
                is TimeOnlineDialogEvent.ShowTimeOnlineFailedDialog -> {
                    showSaveTip(it.type)
                }
                TimeOnlineDialogEvent.ResetDialog -> {
                    hideProgress()
                }
                is TimeOnlineDialogEvent.ShowLoadingDialog -> {
                    showLoading(it.type)
                }
                TimeOnlineDialogEvent.HideLoadingDialog -> {

                }
            }
        }
    }

    override fun initData() {
        // Title bar with a right-side text that acts as the add button.
        showTip(
            getSafeString(R.string.settings_item_time_online),
            showRight = true,
            rightText = getSafeString(R.string.add_time_online)
        )
        setMoreClickListener {
            showAddTimeDialog()
            // Submitted after the add dialog is already showing.
            viewModel.submitEvent(TimeOnlineAction.ClearTimeOnline)
        }
        viewBinding.timeOnlineRcv.adapter = adapter
        viewBinding.timeOnlineRcv.layoutManager = LinearLayoutManager(this)
    }

    override fun initParams() {}

    override fun onDestroy() {
        super.onDestroy()
        // Dismisses the shared dialog if it is still showing.
        hideProgress()
    }
    
    private fun hideProgress() {
        progressDialog.dismissIfShowing()
    }

    override fun onPause() {
        // Sent before the receiver is unregistered and before super.onPause.
        viewModel.submitEvent(TimeOnlineAction.StopTimeOnline)
        localBroadcastManager.unregisterReceiver(mqttReceiver)

        super.onPause()
    }

    override fun onResume() {
        // Submitted on every resume, including the first one after initView's ParseIntent.
        viewModel.submitEvent(TimeOnlineAction.RefreshTimeOnline)
        // The receiver gets only broadcasts with this exact action.
        val filter = IntentFilter("com.melrara.iot.remote.mqtt")
        localBroadcastManager.registerReceiver(mqttReceiver, filter)

        super.onResume()
    }

    companion object
}
