/*
 * Shows one router's live upload and download speeds, online state and connected clients. Every
 * value shown comes from RouterDetailViewModel's state flow, and every click or broadcast message
 * is forwarded to it as a RouterEvent. initView passes in the launching intent and wires the
 * listeners, initData builds the title bar and list, and initListener binds state properties to
 * views and one-off navigation actions to screen changes. Both broadcast receivers are registered
 * in onResume and removed in onPause, so their messages only reach the view model while the screen
 * is in the foreground.
 */
package com.melrara.feature.router_detail

import app.ui.ClientAdapter
import android.content.Intent
import android.content.IntentFilter
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import app.binding.RefreshRecyclerBinding
import com.melrara.base.BaseApplication
import com.melrara.base.ui.BaseImmersiveStatusActivity
import com.melrara.bean.ClientInfoParams
import com.melrara.broadcast.LansaNiaBroadcastReceiver
import com.melrara.broadcast.RemoteMqttBroadcastReceiver
import com.melrara.feature.client_detail.ClientDetailActivity
import com.melrara.feature.router_manager.ManagerActivity
import com.melrara.feature.router_manager.RouterManagerActivity
import com.melrara.feature.wifi_setting.WiFiSettingActivity
import app.router.RouterDetailState
import app.router.RouterDetailViewModel
import app.router.RouterEvent
import app.router.RouterNavAction
import app.util2.Logger
import app.util2.getSafeString
import app.util2.immersiveStatusBar
import app.util2.observeEvent
import app.util2.observeState
import app.util2.observeStateTwoProps
import app.util2.setTextSafely
import app.util2.setVisibleOrGone

class RouterDetailActivity : BaseImmersiveStatusActivity<RefreshRecyclerBinding>() {

    companion object

    /**
     * The viewModels delegate scopes the view model to this activity, so its state survives
     * configuration changes while the views are rebuilt.
     */
    private val viewModel by viewModels<RouterDetailViewModel>()
    /**
     * Created once and attached in setupViews; each new clientList from the state replaces its
     * contents through setList.
     */
    private val clientAdapter: ClientAdapter = ClientAdapter()

    private val lansaNiaReceiver = LansaNiaBroadcastReceiver()
    private val remoteMqttReceiver = RemoteMqttBroadcastReceiver()

    /**
     * Lazy, so the manager is first fetched in onResume; it is taken from the application object
     * rather than this activity.
     */
    private val broadcastManager by lazy {
        LocalBroadcastManager.getInstance(BaseApplication.getApp())
    }

    override fun createViewBinding(): RefreshRecyclerBinding {
        return RefreshRecyclerBinding.inflate(layoutInflater)
    }

    override fun initParams() {}
    override fun initView() {
        // Sent before any listener is wired, so the view model holds the launching intent before
        // refresh or broadcast events can reach it.
        viewModel.onEvent(RouterEvent.ParseIntent(intent))

        // Each refresh the layout reports sends EventStart; the spinner is only stopped when the
        // view model later emits NavDismiss.
        viewBinding.refreshLayout.setOnRefreshListener {
            viewModel.onEvent(RouterEvent.EventStart)
        }

        viewBinding.trailingValue.setOnClickListener {
            // routerInfo is read from the current state value at click time, so the next screen
            // gets the latest loaded router rather than the one present at setup.
            val pairs = arrayOf<Pair<String, Any?>>(
                "router_params_tag" to viewModel.uiStateFlow.value.routerInfo
            )
            // runCatching turns a failed launch into a logged error instead of a crash; the
            // trailing intent result is discarded because only the exception is used.
            runCatching {
                val intent = Intent(this, RouterManagerActivity::class.java)
                intent.putExtras(bundleOf(*pairs))
                startActivity(intent)
                intent
            }.exceptionOrNull()?.let { e ->
                Logger.error("safeStartActivity error", throwable = e)
            }
        }

        viewBinding.trailingText.setOnClickListener {
            // These keys must match the ones WiFiSettingActivity reads from its extras.
            val pairs = arrayOf<Pair<String, Any?>>(
                "setting_type" to "modify_setting",
                "router_info" to viewModel.uiStateFlow.value.routerInfo
            )
            runCatching {
                val intent = Intent(this, WiFiSettingActivity::class.java)
                intent.putExtras(bundleOf(*pairs))
                startActivity(intent)
                intent
            }.exceptionOrNull()?.let { e ->
                Logger.error("safeStartActivity error", throwable = e)
            }
        }

        // Set once here, but these listeners only receive messages while the receivers are
        // registered between onResume and onPause.
        lansaNiaReceiver.setMessageListener { topic, msg ->
            viewModel.onEvent(RouterEvent.HandlerLansaNiaMsg(topic, msg))
        }

        remoteMqttReceiver.setMessageListener { topic, msg ->
            viewModel.onEvent(RouterEvent.HandlerRemoteMqttMsg(topic, msg))
        }
    }

    override fun initData() {
        immersiveStatusBar(this)
        applyStatusBarStyle()
        // showRight exposes the right-hand action that configMoreView labels and
        // setMoreClickListener handles below.
        showTip(getSafeString(R.string.app_router), showRight = true)

        configMoreView(
            getSafeString(R.string.fc_router_manager),
            resources.getColor(R.color.ac_212B36)
        )

        setMoreClickListener {
            val pairs = arrayOf<Pair<String, Any?>>(
                "router_params_tag" to viewModel.uiStateFlow.value.routerInfo
            )
            runCatching {
                val intent = Intent(this, ManagerActivity::class.java)
                intent.putExtras(bundleOf(*pairs))
                startActivity(intent)
                intent
            }.exceptionOrNull()?.let { e ->
                Logger.error("safeStartActivity error", throwable = e)
            }

            // Sent after the launch attempt whether or not it succeeded, because runCatching
            // swallows any launch error.
            viewModel.onEvent(RouterEvent.EventCreate)
        }

        setupViews()
    }

    override fun initListener() {
        viewModel.uiStateFlow.observeStateTwoProps(
            this, RouterDetailState::uploadSpeed, RouterDetailState::downloadSpeed
        ) { upload, download ->
            viewBinding.refreshPrimary.setTextSafely(upload)
            viewBinding.recyclerPrimary.setTextSafely(download)
        }

        viewModel.uiStateFlow.observeStateTwoProps(
            this, RouterDetailState::uploadUnit, RouterDetailState::downloadUnit
        ) { upload, download ->
            viewBinding.refreshSecondary.setTextSafely(getString(R.string.upload_speed, upload))
            viewBinding.titleText.setTextSafely(getString(R.string.download_speed, download))
        }

        viewModel.uiStateFlow.observeState(this, RouterDetailState::connectClientNum) {
            viewBinding.countText.setTextSafely(it)
        }

        viewModel.uiStateFlow.observeState(this, RouterDetailState::clientList) {
            clientAdapter.setList(it)
        }

        viewModel.uiStateFlow.observeState(this, RouterDetailState::routerOnlineStatus) {
            updateOnlineStatus(it)
        }

        viewModel.uiStateFlow.observeState(this, RouterDetailState::routerInfo) {
        }

        // The two views always take opposite visibility: true hides the client list and shows the
        // header section, false does the reverse.
        viewModel.uiStateFlow.observeState(this, RouterDetailState::showEmptyView) {
            viewBinding.recyclerList.setVisibleOrGone(!it)
            viewBinding.headerSection.root.setVisibleOrGone(it)
        }

        // Actions are one-off events, unlike the state properties above; the when covers the three
        // RouterNavAction cases handled here.
        viewModel.actions.observeEvent(this) {
            Logger.info("observeEvent $it", "routerDetail")
            when (it) {
                RouterNavAction.NavRefresh -> {
                    // Shows the refreshing indicator from code, since setupViews turns the pull
                    // gesture off; NavDismiss ends it.
                    viewBinding.refreshLayout.autoRefresh(0, 1000, 0F, true)
                }

                is RouterNavAction.GotoClientDetailActivity -> {
                    openClientDetail(it.clientDetailBean)
                }

                RouterNavAction.NavDismiss -> {
                    viewBinding.refreshLayout.finishRefresh()
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        viewModel.onEvent(RouterEvent.EventRefresh)
    }

    override fun onPause() {
        super.onPause()
        // The view model is told to stop before the receivers are removed, and onResume does the
        // reverse, so receivers are only ever registered while the view model is resumed.
        viewModel.onEvent(RouterEvent.EventStop)

        broadcastManager.unregisterReceiver(lansaNiaReceiver)
        broadcastManager.unregisterReceiver(remoteMqttReceiver)
    }

    override fun onResume() {
        super.onResume()
        viewModel.onEvent(RouterEvent.EventResume)

        // The action strings must match those used by whatever sends these local broadcasts, which
        // stay inside this process.
        broadcastManager.registerReceiver(lansaNiaReceiver, IntentFilter("com.melrara.iot.local.mqtt"))
        broadcastManager.registerReceiver(remoteMqttReceiver, IntentFilter("com.melrara.iot.remote.mqtt"))
    }

    private fun updateOnlineStatus(online: Boolean) {
        // One flag picks all three views: online gives the solid split line, the online text and
        // the a2 image; offline gives the dotted line, the offline text and a1.
        viewBinding.leadingDivider.background = if (online) {
            ContextCompat.getDrawable(this, R.drawable.app_splitline)
        } else {
            ContextCompat.getDrawable(this, R.drawable.app_dotted_splitline)
        }
        viewBinding.recyclerSecondary.setTextSafely(
            if (online) {
                getSafeString(R.string.fc_online)
            } else {
                getSafeString(R.string.fc_offline)
            }
        )

        viewBinding.imageView.setImageResource(
            if (online) {
                R.mipmap.app_router_bg_a2
            } else {
                R.mipmap.app_router_bg_a1
            }
        )
    }

    /**
     * Called for GotoClientDetailActivity; the router's ucode is read from the state when the
     * action arrives and sent alongside the client parameters.
     */
    private fun openClientDetail(clientInfoParams: ClientInfoParams) {
        val pairs = arrayOf<Pair<String, Any?>>(
            "client_params_tag" to clientInfoParams,
            "router_ucode" to viewModel.uiStateFlow.value.routerInfo.ucode
        )
        runCatching {
            val intent = Intent(this, ClientDetailActivity::class.java)
            intent.putExtras(bundleOf(*pairs))
            startActivity(intent)
            intent
        }.exceptionOrNull()?.let { e ->
            Logger.error("safeStartActivity error", throwable = e)
        }
    }

    private fun setupViews() {
        // Disables the pull gesture, so the refresh indicator is driven only by NavRefresh and
        // NavDismiss.
        viewBinding.refreshLayout.setEnableRefresh(false)
        // Only the position is passed on; the view model resolves it to a client and answers with
        // GotoClientDetailActivity.
        clientAdapter.setOnItemClickListener { _, _, position ->
            viewModel.onEvent(RouterEvent.ClientItemClick(position))
        }

        viewBinding.recyclerList.adapter = clientAdapter
        viewBinding.recyclerList.layoutManager = LinearLayoutManager(this)
    }
}
