/*
 * Router settings screen whose two panels open RouterManagerActivity and WiFiSettingActivity, each
 * passing the view model's current routerInfoBean. Two broadcast receivers, one for the local MQTT
 * action and one for the remote one, forward their topic and message to ManagerViewModel as
 * events. The receivers get their listeners in initView, are registered through BroadcastHelper in
 * initListener and are unregistered in onDestroy. The launching intent is parsed once in initView,
 * and a Reset event is sent on every resume.
 */
package com.melrara.feature.router_manager

import android.content.Intent
import android.content.IntentFilter
import android.view.View
import androidx.activity.viewModels
import app.binding.TwoPanelBinding
import bundle.bundleOf
import com.melrara.base.ui.BaseImmersiveStatusActivity
import com.melrara.broadcast.LansaNiaBroadcastReceiver
import com.melrara.broadcast.RemoteMqttBroadcastReceiver
import com.melrara.feature.wifi_setting.WiFiSettingActivity
import app.util.BroadcastHelper
import app.routermanager.ManagerEvent
import app.routermanager.ManagerViewModel
import app.util2.Logger
import app.util2.getSafeString

class ManagerActivity : BaseImmersiveStatusActivity<TwoPanelBinding>() {
    private val viewModel: ManagerViewModel by viewModels()
    /**
     * The same helper instance registers and unregisters the receivers, so each register call has
     * a matching unregister.
     */
    private val mqttManager: BroadcastHelper by lazy { BroadcastHelper.getInstance(this) }

    /**
     * Both receivers live as long as the activity, so onDestroy unregisters the very objects that
     * initListener registered.
     */
    private val localReceiver: LansaNiaBroadcastReceiver = LansaNiaBroadcastReceiver()
    private val remoteReceiver: RemoteMqttBroadcastReceiver = RemoteMqttBroadcastReceiver()

    override fun createViewBinding(): TwoPanelBinding = TwoPanelBinding.inflate(layoutInflater)
    override fun initParams() {
    }

    override fun initView() {
        viewModel.onEvent(ManagerEvent.ParseIntent(intent))

        viewBinding.leftPanel.setOnClickListener(::onRouterClick)
        viewBinding.rightPanel.setOnClickListener(::onWifiSettingClick)

        // Topic and message are passed through unchanged, and the view model tells the two sources
        // apart by event type.
        localReceiver.setMessageListener { topic, msg ->
            viewModel.onEvent(ManagerEvent.HandlerLansaNiaMsg(topic, msg))
        }
        remoteReceiver.setMessageListener { topic, msg ->
            viewModel.onEvent(ManagerEvent.HandlerRemoteMqttMsg(topic, msg))
        }
    }

    override fun initData() {
        setTitleBar(getSafeString(R.string.top_title_router_settings))
    }

    override fun onDestroy() {
        super.onDestroy()
        mqttManager.unregister(localReceiver)
        mqttManager.unregister(remoteReceiver)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including when the user comes back from either launched settings
        // screen.
        viewModel.onEvent(ManagerEvent.Reset)
    }

    override fun initListener() {
        // Each filter matches exactly one action string, so each receiver only hears its own
        // channel.
        var intentFilter = IntentFilter("com.melrara.iot.local.mqtt")
        mqttManager.register(localReceiver, intentFilter)
        intentFilter = IntentFilter("com.melrara.iot.remote.mqtt")
        mqttManager.register(remoteReceiver, intentFilter)
    }

    private fun onRouterClick(view: View) {
        val params = arrayOf<Pair<String, Any?>>(
            "router_params_tag" to viewModel.state.value.routerInfoBean
        )
        // Launch failures are logged instead of crashing the screen
        runCatching {
            val intent = Intent(this, RouterManagerActivity::class.java)
            intent.putExtras(bundleOf(*params))
            startActivity(intent)
            intent
        }.exceptionOrNull()?.let {
            Logger.e("safeStartActivity error", throwable = it)
        }
        // Refresh sits outside runCatching, so it is sent whether or not the launch succeeded.
        viewModel.onEvent(ManagerEvent.Refresh)
    }

    private fun onWifiSettingClick(view: View) {
        val params = arrayOf<Pair<String, Any?>>(
            "setting_type" to "modify_setting",
            "router_info" to viewModel.state.value.routerInfoBean
        )
        runCatching {
            val intent = Intent(this, WiFiSettingActivity::class.java)
            intent.putExtras(bundleOf(*params))
            startActivity(intent)
            intent
        }.exceptionOrNull()?.let {
            Logger.e("safeStartActivity error", throwable = it)
        }
    }
}
