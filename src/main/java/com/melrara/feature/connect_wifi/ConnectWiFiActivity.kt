/*
 * Lists nearby Wi-Fi networks and walks the user through connecting to a router, drawing its views
 * from ConnectWiFiViewModel state and reacting to the view model's one-shot events. Lifecycle
 * hooks feed the view model: initView parses the launch intent, onResume registers the broadcast
 * receiver, sends ResumePage and reports location permission, and onPause unregisters the
 * receiver. initListener binds views to single state properties and routes each UiEvent through
 * handleAction to one step of a single shared ConnectWifiDialog, whose title, icon, progress and
 * buttons are rewritten for each step. On Android 12 or later a network request callback is
 * registered in initListener and released in onDestroy.
 */
package com.melrara.feature.connect_wifi

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.os.Build
import android.view.animation.AnimationUtils
import androidx.activity.viewModels
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import app.analytics.AnalyticsTracker
import app.binding.MainContentBinding
import com.melrara.R
import com.melrara.base.BaseApplication
import com.melrara.base.ui.BaseImmersiveStatusActivity
import com.melrara.base.wifi.WiFiManager
import com.melrara.feature.config_device.ConfigSmartDeviceActivity
import com.melrara.feature.main.MainActivity
import com.melrara.feature.pppoe.PppoeSettingActivity
import com.melrara.feature.wifi_setting.WiFiSettingActivity
import com.melrara.router.adapter.WiFiAdapter
import app.dialog.ConnectWifiDialog
import kotlinx.coroutines.delay
import app.wifi.WifiNetworkCallback
import app.wifi.createWifiNetworkRequest
import com.permissionx.guolindev.PermissionX
import app.mqtt.MqttIntentFilters
import app.wifi.state.ConnectWiFiState
import app.wifi.state.ConnectWiFiViewModel
import app.wifi.state.UiAction
import app.wifi.state.UiEvent
import app.util2.AppState
import app.util2.DeviceInfo
import app.util2.Logger
import app.util2.SystemNavigator
import app.util2.getSafeString
import app.util2.observeEvent
import app.util2.observeState
import app.util2.observeStateFourProps
import app.util2.observeStateTwoProps
import app.util2.safeLaunch
import app.util2.setVisibleOrGone

class ConnectWiFiActivity : BaseImmersiveStatusActivity<MainContentBinding>() {

    private val viewModel: ConnectWiFiViewModel by viewModels()
    /**
     * Registered in onResume and unregistered in onPause, so it only receives broadcasts while the
     * page is in the foreground. The two calls must stay paired, because unregistering a receiver
     * that is not registered throws IllegalArgumentException.
     */
    private val networkReceiver = WiFiManager.NetworkBroadcastReceiver()

    /**
     * The same instance is passed to requestNetwork in initListener and to
     * unregisterNetworkCallback in onDestroy. Both calls happen only on Android 12 or later, so
     * they stay matched.
     */
    private val networkCallback = WifiNetworkCallback()
    /**
     * Obtained through the application object when the activity is constructed, so it does not
     * depend on this activity's context being attached yet.
     */
    private val connectivityManager =
        BaseApplication.getApp().getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
    /**
     * Assigned only by the wifiAdapterType observer. The wifiList observer calls setList on it, so
     * that observer depends on the adapter already having been assigned; the type observer is
     * registered before it.
     */
    private lateinit var adapter: WiFiAdapter
    /**
     * One dialog instance is reused for every connection step. showInitLoading is the only code
     * here that shows it; every other step edits the same dialog in place.
     */
    private val loadingDialog = ConnectWifiDialog()

    override fun createViewBinding(): MainContentBinding {
        return MainContentBinding.inflate(layoutInflater)
    }

    override fun initParams() {

    }

    /**
     * Started and stopped by the StartRefresh and StopRefresh events. With fillAfter set to false,
     * the image returns to its starting orientation when the animation ends.
     */
    fun startLoadingAnimation() {
        val animation = AnimationUtils.loadAnimation(this, R.anim.rotate_loading)
        animation.fillAfter = false
        viewBinding.imageView.startAnimation(animation)
    }

    fun stopLoadingAnimation() {
        viewBinding.imageView.clearAnimation()
    }

    /**
     * Runs on every onResume, so a grant made in system settings reaches the view model when the
     * user returns. Below API 23 permissions are granted at install time, so the permission is
     * reported as held.
     */
    private fun checkLocationPermission() {

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            viewModel.onEvent(UiAction.ChangeLocationPermission(true))
            return
        }

        if (ContextCompat.checkSelfPermission(
                this, Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_DENIED
        ) {
            viewModel.onEvent(UiAction.ChangeLocationPermission(false))
        } else {
            viewModel.onEvent(UiAction.ChangeLocationPermission(true))
        }
    }

    /**
     * Called when the footer, which is shown only without location permission, is tapped. If the
     * permission is denied and no rationale should be shown, app settings are opened instead of a
     * request. The PermissionX callback only logs; the view model learns the result through
     * checkLocationPermission on the next resume.
     */
    fun requestLocationPermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return
        }

        if (ContextCompat.checkSelfPermission(
                this, Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_DENIED
        ) {
            // 当前没有权限，检查是否可以弹出权限提示框
            val showRationale = ActivityCompat.shouldShowRequestPermissionRationale(
                this, Manifest.permission.ACCESS_FINE_LOCATION
            )
            if (!showRationale) {
                SystemNavigator.instance.openAppSettings()
                return
            }
            // 执行申请权限
            val requestPermissions = AppState.instance.permissions
            PermissionX.init(this)
                .permissions(*requestPermissions)
                .request { all, _, _ ->
                    Logger.instance.info(
                        "requestLocationPermission all: $all",
                        "connectWifi"
                    )
                }
        }
    }


    /**
     * Maps each view-model event to one UI step. Only ShowConnecting shows the loading dialog; the
     * other dialog steps update it whether or not it is currently showing.
     */
    private fun handleAction(action: UiEvent) {
        when (action) {
            is UiEvent.ShowConnecting -> {
                showInitLoading()
            }

            is UiEvent.DismissConnecting -> {
                hideConnectLoading()
            }

            is UiEvent.ShowCheckingWan -> {
                showRetryTips()
            }

            is UiEvent.DhcpNetwork -> {
                showDhcpLoading()
            }

            UiEvent.PppoeNetwork -> {
                showPppoeLoading()
            }

            UiEvent.WanPortUnavailable -> {
                showConnectFailed()
            }

            UiEvent.ShowConnectSuccess -> {
                showSocketTipsLoading()
            }

            UiEvent.SocketConnected -> {
                startConfigSmartDeviceActivity()
            }

            UiEvent.OtherNetwork -> {
                showNetTypeFailedLoading()
            }

            UiEvent.StartRefresh -> {
                startLoadingAnimation()
            }

            UiEvent.StopRefresh -> {
                stopLoadingAnimation()
            }

            UiEvent.RouterConnected -> {
                startMainActivity()
            }
        }
    }

    /**
     * Opens device configuration with empty extras. A failed start, such as
     * ActivityNotFoundException, is logged rather than thrown, and this activity stays open with
     * the dialog as it was.
     */
    private fun startConfigSmartDeviceActivity() {
        Logger.instance.info("gotoConfigSmartDeviceUI", "connectWifi")
        runCatching {
            val intent = Intent(this, ConfigSmartDeviceActivity::class.java).apply {
                putExtras(
                    bundleOf()
                )
            }.also {
                startActivity(it)
            }
        }.onFailure {
            Logger.instance.error("safeStartActivity error", throwable = it)
        }
    }

    /**
     * Dismisses the dialog before starting MainActivity. This activity is not finished here.
     */
    private fun startMainActivity() {
        loadingDialog.logAndDismiss()
        runCatching {
            val intent = Intent(this, MainActivity::class.java).apply {
                putExtras(
                    bundleOf()
                )
            }.also {
                startActivity(it)
            }
        }.onFailure {
            Logger.instance.error("safeStartActivity error", throwable = it)
        }
    }

    /**
     * Reached on ShowConnectSuccess. The dialog stays on this message until SocketConnected, which
     * opens ConfigSmartDeviceActivity without dismissing it.
     */
    private fun showSocketTipsLoading() {
        loadingDialog.updateButtonText("", false)
        loadingDialog.updateTitle(getSafeString(R.string.connect_wifi_success1_tips), true)
        loadingDialog.updateSubTitle("", false)
        loadingDialog.updateProgress(visible = false)
        loadingDialog.updateIcon(R.drawable.ic_connect_step1_loading, true)
        loadingDialog.updateCancelButton()
    }


    /**
     * Uses the set* variants rather than update*. It shows the dialog only if it is not already
     * showing, then turns the progress indicator on and the icon off.
     */
    private fun showInitLoading() {
        loadingDialog.showIfNotShowing(supportFragmentManager)
        loadingDialog.setButtonText("", false)
        loadingDialog.setTitle(getSafeString(R.string.req_data_from_device))
        loadingDialog.setSubTitle("", false)
        loadingDialog.updateProgress(visible = true)
        loadingDialog.updateIcon(visible = false)
    }

    /**
     * After a 2-second delay, opens WiFiSettingActivity with setting_type "init_setting" and then
     * dismisses the dialog. configRouterParams is read from the state when the delay ends, not
     * when the event arrived. The coroutine runs on the dialog's lifecycleScope and uses the
     * dialog's context. If requireContext throws because the dialog is detached, runCatching logs
     * the error and the dismissal still runs.
     */
    private fun showDhcpLoading() {
        loadingDialog.updateTitle(getSafeString(R.string.dhcp_loading_txt))
        loadingDialog.updateSubTitle("", false)
        loadingDialog.updateButtonText("", false)
        loadingDialog.updateIcon(R.drawable.ic_wifi_loading, true)
        loadingDialog.updateProgress(visible = false)
        loadingDialog.updateCancelButton()
        loadingDialog.lifecycleScope.safeLaunch {
            // 延迟 2s
            delay(2_000)
            runCatching {
                val intent = Intent(loadingDialog.requireContext(), WiFiSettingActivity::class.java).apply {
                    putExtras(
                        bundleOf(
                            "setting_type" to "init_setting",
                            "config_router_params" to viewModel.uiStateFlow.value.configRouterParams,
                        )
                    )
                }.also {
                    loadingDialog.startActivity(it)
                }
            }.onFailure {
                Logger.instance.error("safeStartActivity error", throwable = it)
            }
            loadingDialog.logAndDismiss()
        }
    }

    /**
     * Follows the same two-second delay, open, then dismiss sequence as showDhcpLoading. It opens
     * PppoeSettingActivity and passes only configRouterParams, with no setting_type.
     */
    private fun showPppoeLoading() {
        loadingDialog.updateTitle(getSafeString(R.string.pppoe_loading_txt))
        loadingDialog.updateSubTitle("", false)
        loadingDialog.updateButtonText("", false)
        loadingDialog.updateIcon(R.drawable.ic_wifi_loading, true)
        loadingDialog.updateProgress(visible = false)
        loadingDialog.updateCancelButton()
        loadingDialog.lifecycleScope.safeLaunch {
            // 延迟 2s
            delay(2_000)
            runCatching {
                val intent = Intent(loadingDialog.requireContext(), PppoeSettingActivity::class.java).apply {
                    putExtras(
                        bundleOf(
                            "config_router_params" to viewModel.uiStateFlow.value.configRouterParams,
                        )
                    )
                }.also {
                    loadingDialog.startActivity(it)
                }
            }.onFailure {
                Logger.instance.error("safeStartActivity error", throwable = it)
            }
            loadingDialog.logAndDismiss()
        }
    }

    /**
     * Shows a failure message with one confirm button. Pressing it dismisses the dialog and
     * finishes this activity, so the user leaves the connection flow.
     */
    private fun showNetTypeFailedLoading() {
        loadingDialog.updateTitle(getSafeString(R.string.connect_wifi_failed_tips))
        loadingDialog.updateSubTitle("", false)
        loadingDialog.updateButtonText(getSafeString(R.string.login_done), true)
        loadingDialog.updateIcon(R.drawable.ic_connect_failed_loading, true)
        loadingDialog.updateProgress(visible = false)
        loadingDialog.updateCancelButton()
        loadingDialog.setOnConfirm {
            loadingDialog.lifecycleScope.safeLaunch {
                loadingDialog.logAndDismiss()
                finish()
            }
        }
    }

    /**
     * The confirm button, labelled with the cancel string, sends AgainCheckWan rather than closing
     * anything. It replaces any confirm handler set by an earlier step, because all steps share
     * one dialog.
     */
    private fun showConnectFailed() {
        loadingDialog.updateTitle(getSafeString(R.string.wifi_connect_falied_txt))
        loadingDialog.updateSubTitle(getSafeString(R.string.wifi_connect_falied_tips))
        loadingDialog.updateButtonText(getSafeString(R.string.cancel))
        loadingDialog.setOnConfirm {
            viewModel.onEvent(UiAction.AgainCheckWan)
        }
        loadingDialog.updateIcon(visible = false)
        loadingDialog.updateProgress(visible = false)
        loadingDialog.updateCancelButton(true)
    }

    private fun hideConnectLoading() {
        Logger.instance.info("hideConnectLoading", "connectWifi")
        loadingDialog.logAndDismiss()
    }

    /**
     * Changes only the title, subtitle and buttons. The icon and progress keep whatever the
     * previous step set.
     */
    private fun showRetryTips() {
        loadingDialog.updateTitle(getSafeString(R.string.connecting_retry_txt))
        loadingDialog.updateSubTitle("", false)
        loadingDialog.updateButtonText("", false)
        loadingDialog.updateCancelButton()
    }

    /**
     * The intent is parsed first, so the view model holds the launch parameters before any click
     * or permission result arrives. On startup the permission is requested directly, without the
     * rationale check used by requestLocationPermission. Only a full grant is forwarded; a denial
     * is left for checkLocationPermission to report on resume.
     */
    override fun initView() {
        handleIntent(intent)
        viewBinding.contentLayout.setOnClickListener {
            viewModel.onEvent(UiAction.RefreshWiFiList)
        }

        setBackClickListener {
            // When connectType is 1, back opens MainActivity instead of finishing this page.
            // onBackPressed applies the same rule, so the two must be changed together.
            if (viewModel.uiStateFlow.value.connectType == 1) {
                kotlin.runCatching {
                    val intent = Intent(this, MainActivity::class.java).apply {
                        putExtras(
                            bundleOf()
                        )
                    }.also { startActivity(it) }
                }.onFailure {
                    Logger.instance.error("safeStartActivity error", throwable = it)
                }
            } else {
                finish()
            }
        }
        viewBinding.bodySection.summaryText.setOnClickListener { viewModel.onEvent(UiAction.ContinueScan) }
        // The header is visible only when Wi-Fi is off and location permission is held.
        viewBinding.headerSection.label.setOnClickListener { AnalyticsTracker.openWifiSettings() }
        viewBinding.footerSection.label.setOnClickListener { requestLocationPermission() }
        // 权限检查
        if (ContextCompat.checkSelfPermission(
                this, Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_DENIED
        ) {
            // 当前没有权限，申请权限
            val requestPermissions = AppState.instance.permissions
            PermissionX.init(this).permissions(*requestPermissions)
                .request { all, _, _ ->
                    Logger.instance.info(
                        "requestLocationPermission all: $all",
                        "connectWifi"
                    )
                    if (all) {
                        viewModel.onEvent(UiAction.ChangeLocationPermission(true))
                    }
                }
        }
    }

    /**
     * Only the layout manager is set here. The adapter comes later from the wifiAdapterType
     * observer.
     */
    override fun initData() {
        viewBinding.itemsList.layoutManager = LinearLayoutManager(this)
    }

    override fun initListener() {
        viewModel.uiStateFlow.observeState(this, ConnectWiFiState::showTitle) {
            showProgress(it)
        }

        viewModel.uiStateFlow.observeStateTwoProps(
            this,
            ConnectWiFiState::showConnectWiFiTips,
            ConnectWiFiState::showConnectSocketWiFiTips,
        ) { showConnectWiFiTips, showConnectSocketWiFiTips ->
            viewBinding.statusText.setVisibleOrGone(showConnectWiFiTips)
            viewBinding.titleText.setVisibleOrGone(showConnectSocketWiFiTips)
        }

        viewModel.uiStateFlow.observeState(this, ConnectWiFiState::wifiAdapterType) {
            // Each change of wifiAdapterType builds a new adapter and replaces the list's adapter
            // and click listener. The tapped position is sent to the view model, which resolves it
            // against its own list.
            adapter = WiFiAdapter(it)
            viewBinding.itemsList.adapter = adapter
            adapter.setOnItemClickListener { _, _, position ->
                viewModel.onEvent(UiAction.AdapterItemClick(position))
            }
        }

        // 显示 Caption Text
        viewModel.uiStateFlow.observeState(this, ConnectWiFiState::subTitleTextId) {
            viewBinding.captionText.text = getSafeString(it)
        }

        viewModel.uiStateFlow.observeState(this, ConnectWiFiState::wifiList) {
            adapter.setList(it)
        }

        // Visibility follows a fixed table. Without permission, only the footer shows. With Wi-Fi
        // off, only the header shows. While scanning, only emptyView shows. Otherwise
        // showEmptyView picks between views: for example, true hides itemsList and contentLayout
        // and shows bodySection, while false does the reverse.
        viewModel.uiStateFlow.observeStateFourProps(
            this,
            ConnectWiFiState::showEmptyView,
            ConnectWiFiState::wifiEnable,
            ConnectWiFiState::scaning,
            ConnectWiFiState::hasLocationPermission,
        ) { showCompat, wifiEnable, scaning, hasLocationPermission ->
            Logger.instance.info(
                "empty: $showCompat, enable: $wifiEnable, scaning: $scaning",
                "connectWifi"
            )
            viewBinding.footerSection.root.setVisibleOrGone(!hasLocationPermission)
            viewBinding.headerSection.root.setVisibleOrGone(!wifiEnable && hasLocationPermission)
            viewBinding.detailsSection.emptyView.setVisibleOrGone(scaning && wifiEnable && hasLocationPermission)
            if (wifiEnable && !scaning && hasLocationPermission) {
                viewBinding.itemsList.setVisibleOrGone(!showCompat)
                viewBinding.bodySection.root.setVisibleOrGone(showCompat)
                viewBinding.contentLayout.setVisibleOrGone(!showCompat)
            } else {
                viewBinding.itemsList.setVisibleOrGone(false)
                viewBinding.bodySection.root.setVisibleOrGone(false)
                viewBinding.contentLayout.setVisibleOrGone(false)
            }
        }

        viewModel.eventFlow.observeEvent(this) {
            handleAction(it)
        }
        // Registered after all state observers. onDestroy unregisters the callback under the same
        // version check.
        if (DeviceInfo.isAndroid12OrLater()) {
            // 监听 网络连接
            connectivityManager.requestNetwork(createWifiNetworkRequest(), networkCallback)
        }
    }

    private fun showProgress(show: Boolean) {
        setTitleBar("")
    }

    private fun handleIntent(intent: Intent) {
        viewModel.onEvent(UiAction.ParseIntent(intent))
    }


    /**
     * Mirrors the toolbar back listener in initView: connectType 1 goes to MainActivity, and every
     * other value falls through to the default back behaviour.
     */
    override fun onBackPressed() {
        if (viewModel.uiStateFlow.value.connectType == 1) {
            kotlin.runCatching {
                val intent = Intent(this, MainActivity::class.java).apply {
                    putExtras(
                        bundleOf()
                    )
                }.also { startActivity(it) }
            }.onFailure {
                Logger.instance.error("safeStartActivity error", throwable = it)
            }
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Dismisses the shared dialog and stops the animation. On Android 12 or later it also
     * unregisters the network callback and calls bindProcessToNetwork(null), which removes any
     * process-wide network binding, so later traffic uses the default network.
     */
    override fun onDestroy() {
        loadingDialog.logAndDismiss()
        viewBinding.imageView.clearAnimation()
        if (DeviceInfo.isAndroid12OrLater()) {
            connectivityManager.unregisterNetworkCallback(networkCallback)
            connectivityManager.bindProcessToNetwork(null)
        }
        super.onDestroy()
    }

    /**
     * Unregisters the receiver after super.onPause, matching the registration in onResume.
     */
    override fun onPause() {
        Logger.instance.info("onPause", "connectWifi")
        super.onPause()
        unregisterReceiver(networkReceiver)
    }

    /**
     * Registers the receiver with the MQTT intent filter before sending ResumePage, then reports
     * the current location permission so the view model state reflects any change made while the
     * page was paused.
     */
    override fun onResume() {
        Logger.instance.info("onResume", "connectWifi")
        super.onResume()
        registerReceiver(networkReceiver, MqttIntentFilters.filter())
        viewModel.onEvent(UiAction.ResumePage)
        checkLocationPermission()
    }
}
