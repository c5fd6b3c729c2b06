/*
 * Shows a list of smart-device upgrade entries and leaves every decision to
 * SmartDeviceUpgradeViewModel. User actions become UpgradeCommand calls: the launch intent, the
 * top-right cancel button and a click on a child view of a row. Results come back two ways.
 * Observed state properties switch between the empty and list layouts, fill the adapter and show
 * the current version text. One-shot UpgradeEvent values show or dismiss the upgrade dialog or
 * replace one row.
 */
package com.melrara.feature.upgrade

import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.melrara.base.bean.SmartDeviceUpgradeRespBean
import com.melrara.base.ui.BaseImmersiveStatusActivity
import app.binding.ListPanelBinding
import app.util2.disableItemAnimations
import app.util2.getSafeString
import app.util2.observeEvent
import app.util2.observeState
import app.util2.setTextSafely
import app.util2.setVisibleOrGone
import app.dialog.UpgradeDialog
import app.ui.UpgradeAdapter
import upgrade.SmartDeviceUpgradeState
import upgrade.SmartDeviceUpgradeViewModel
import upgrade.UpgradeCommand
import upgrade.UpgradeEvent

class SmartDeviceUpgradeActivity : BaseImmersiveStatusActivity<ListPanelBinding>() {



    private val viewModel by viewModels<SmartDeviceUpgradeViewModel>()
    private val upgradeAdapter by lazy { UpgradeAdapter() }
    /**
     * One dialog instance is created with the activity, reused by every Refresh event and
     * dismissed again in onDestroy.
     */
    private val dialog = UpgradeDialog()


    override fun initParams() {

    }

    override fun createViewBinding(): ListPanelBinding {
       return ListPanelBinding.inflate(layoutInflater)
    }

    override fun initView() {
        // The whole intent goes to the view model, and this activity reads none of its extras
        // itself.
        viewModel.onEvent(UpgradeCommand.ParseIntent(intent))
    }

    override fun initData() {
        // 1.设置标题
        getSafeString(R.string.String00307).also {
            setTitleBar(it)
        }
        // 2.右侧按钮
        resources.getDrawable(R.drawable.img_upgrade_cancel).let {
            // A drawable's bounds start as an empty rectangle, so they are set to its minimum
            // width and height before it is handed on.
            it.setBounds(0, 0, it.minimumWidth, it.minimumHeight)
            configMoreViewDrawable(end = it)
        }
        // 3.绑定右侧按钮的点击事件
        setMoreClickListener {
            // The button only sends a command, and any dialog change that follows arrives later
            // through actionFlow.
            viewModel.onEvent(UpgradeCommand.Cancel)
        }
        // 4.设置列表
        viewBinding.pageRecycler.apply {
            this.adapter = upgradeAdapter
            layoutManager = LinearLayoutManager(this@SmartDeviceUpgradeActivity)
            // Item animations are off, so replacing one row through setData does not play a
            // change animation.
            disableItemAnimations()
        }
        // 5.绑定列表中子item的点击事件
        upgradeAdapter.setOnItemChildClickListener { _, _, position ->
            viewModel.onEvent(UpgradeCommand.ImmediatelyUpgrade(position))
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // dismissIfShowing makes this a no-op when the dialog was never shown or is already
        // closed.
        dialog.dismissIfShowing()
    }

    override fun initListener() {
        viewModel.state.also {
            // Each observeState call binds one handler to one property of the state object, so the
            // layouts, list and text update independently.
            it.observeState(this, SmartDeviceUpgradeState::showEmptyUI) {
                viewBinding.pageLifecycleLayout.setVisibleOrGone(it)
            }
            it.observeState(this, SmartDeviceUpgradeState::showListUI) {
                viewBinding.refreshLayout.setVisibleOrGone(it)
            }
            it.observeState(this, SmartDeviceUpgradeState::upgradeList) {
                upgradeAdapter.setList(it)
            }
            it.observeState(this, SmartDeviceUpgradeState::emptyUICurrentVersion) {
                // The version value fills the placeholder in the device_current_version string
                // resource.
                viewBinding.textView3.setTextSafely(  resources.getString(R.string.device_current_version,it))
            }
        }

        // 设置监听事件
        viewModel.actionFlow.observeEvent(this) { it: UpgradeEvent ->
            handleAction(it)
        }
    }



    private fun dismissDialog() {
        dialog.dismissIfShowing()
    }

    private fun showUpgradeDialog() {
        dialog.show(supportFragmentManager)
    }

    private fun handleAction(action: UpgradeEvent) {
        // Dismiss hides the dialog, Refresh shows it and UpdateItem replaces one row. Any other
        // event type falls through to the empty else branch and is ignored.
        when (action) {
            UpgradeEvent.Dismiss -> {
                dismissDialog()
            }
            UpgradeEvent.Refresh -> {
                showUpgradeDialog()
            }
            is UpgradeEvent.UpdateItem -> {
                updateItemState(action.bean,action.position)
            }

            else -> {}
        }
    }

    private fun updateItemState(bean : SmartDeviceUpgradeRespBean,position:Int) {
        // Only the row at this position is replaced, leaving the rest of the list as it is. The
        // index must be within the adapter's current list.
        upgradeAdapter.setData(position,bean)
    }

    companion object
}
