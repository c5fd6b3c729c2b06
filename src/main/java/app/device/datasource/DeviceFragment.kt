/*
 * Hosts a tab pager of device-list fragments and is driven by a view model shared across the
 * activity. The view model's state supplies the greeting text, the tab titles and their fragments,
 * and whether the new-device bar is shown. User clicks and lifecycle points go back to it as
 * DeviceEvent values. Two local broadcast receivers are registered in onResume and unregistered in
 * onPause. Each one passes a topic and message to the tab fragments that are neither paused nor
 * still loading, and only the local one also reports to the view model.
 */
package app.device.datasource

import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.analytics.AnalyticsTracker
import app.binding.TabPagerBinding
import app.device.action.DeviceListFragment
import app.ui.PagerFragmentAdapter
import app.util2.Logger
import app.util2.getStatusBarHeight
import app.util2.observeEvent
import app.util2.observeState
import app.util2.observeStateTwoProps
import app.util2.setPaddingTop
import app.util2.setTextSafely
import app.util2.setVisibleOrGone
import com.melrara.base.BaseApplication
import com.melrara.broadcast.LansaNiaBroadcastReceiver
import com.melrara.broadcast.RemoteMqttBroadcastReceiver
import com.melrara.feature.home.HomeManagerActivity
import com.melrara.feature.new_device.NewDeviceActivity
import com.melrara.feature.select_install_type.SelectInstallTypeActivity
import ui.BindingFragment

class DeviceFragment : BindingFragment<TabPagerBinding>() {

    /**
     * The view model is scoped to the activity, so other fragments of the same activity get this
     * same instance and its stateFlow.
     */
    private val viewModel by lazy {
        ViewModelProvider(requireActivity())[DeviceViewModel::class.java]
    }
    private val broadcastManager by lazy {
        LocalBroadcastManager.getInstance(BaseApplication.app)
    }
    private val pagerAdapter by lazy {
        PagerFragmentAdapter(childFragmentManager)
    }
    /**
     * Both receivers are created with the fragment, get their listeners in initData, and are
     * registered only between onResume and onPause.
     */
    private val localReceiver = LansaNiaBroadcastReceiver()
    private val remoteReceiver = RemoteMqttBroadcastReceiver()

    /**
     * 页面初始化
     */
    override fun initData() {
        // 点击进入选择安装类型页面
        binding.backButton.setOnClickListener { startSelectInstallTypeActivity() }

        // 点击欢迎语进入家庭管理页面
        binding.actionText.setOnClickListener {
            // The extra carries the userInfo snapshot taken at the moment of the click, not a
            // value that stays current.
            val pairs = arrayOf<Pair<String, Any?>>(
                "user_info_tag" to viewModel.stateFlow.value.userInfo
            )
            // runCatching keeps a failed launch from crashing the page, such as an extra that
            // bundleOf cannot store or an activity that cannot be started; the error is only
            // logged.
            runCatching {
                val intent = Intent(requireContext(), HomeManagerActivity::class.java)
                intent.putExtras(bundleOf(*pairs))
                startActivity(intent)
            }.onFailure {
                Logger.error("safeStartActivity error", throwable = it)
            }
        }

        // 设置添加设备按钮
        binding.titleText.setOnClickListener {
            // The click event goes to the view model before the launch is attempted, so it is sent
            // even when the launch fails.
            viewModel.onEvent(DeviceEvent.FindSocketSpeakerClick)
            val pairs = arrayOf<Pair<String, Any?>>(
                "device_data" to viewModel.stateFlow.value.newDeviceEntity,
                "find_device_from" to "from_speaker"
            )
            runCatching {
                val intent = Intent(requireContext(), NewDeviceActivity::class.java)
                intent.putExtras(bundleOf(*pairs))
                startActivity(intent)
            }.onFailure {
                Logger.error("safeStartActivity error", throwable = it)
            }
        }

        // 设置本地广播监听器
        localReceiver.messageListener = { topic, msg ->
            viewModel.onEvent(
                DeviceEvent.RouterReport(
                    topic = topic,
                    message = msg
                )
            )

            viewModel.stateFlow.value.tabItemFragment
                .filter { it.isPaused.not() }
                .filter { it.isDataLoaded }
                .forEach { it.onMessageReceived(msg, topic) }
        }

        // 设置远程广播监听器
        remoteReceiver.messageListener = { topic, msg ->
            viewModel.stateFlow.value.tabItemFragment
                .filter { it.isPaused.not() }
                .filter { it.isDataLoaded }
                .forEach { it.onMessagePublished(topic, msg) }
        }

        // This is sent once per initData call, before any receiver is registered in onResume.
        viewModel.onEvent(DeviceEvent.DevicePageShow)
    }

    override fun onResume() {
        super.onResume()

        // 注册广播
        registerReceivers()
        viewModel.onEvent(DeviceEvent.Resume)
    }

    /**
     * 视图初始化
     */
    override fun initView() {
        // 根据状态栏高度适配布局
        binding.root.setPaddingTop(requireActivity().getStatusBarHeight())

        // 设置ViewPager
        binding.viewPager.apply {
            adapter = pagerAdapter
            // A limit of 1 keeps one page on each side of the visible page alive.
            offscreenPageLimit = 1
        }
        binding.tabLayout.setupWithViewPager(binding.viewPager)
    }

    /**
     * 加载数据
     */
    override fun loadData() {
        // 观察状态变化
        viewModel.stateFlow.observeState(this, DeviceState::loginName) {
            binding.actionText.setTextSafely(it)
        }

        // The callback runs when either property changes and always receives both current lists
        // together, so titles and fragments reach updateTabs as a pair.
        viewModel.stateFlow.observeStateTwoProps(
            owner = this,
            prop1 = DeviceState::tabItemTitle,
            prop2 = DeviceState::tabItemFragment
        ) { title, items ->
            updateTabs(title, items)
        }

        viewModel.stateFlow.observeState(this, DeviceState::showNewDeviceBar) {
            setNewDeviceVisible(it)
        }

        // 处理事件流
        viewModel.tabFlow.observeEvent(this) { it: DataSourceEffect ->
            handleAction(it)
        }

        // Each tracker hook is given a callback that sends one view model event: exposure
        // refreshes the home name, a click reloads the tab data, and a refresh reloads the device
        // list.
        AnalyticsTracker.trackExposure(this) { viewModel.onEvent(DeviceEvent.RefreshHomeName) }
        AnalyticsTracker.trackClick(this) { viewModel.onEvent(DeviceEvent.ReloadTabData) }
        AnalyticsTracker.trackRefresh(this) { viewModel.onEvent(DeviceEvent.ReloadDeviceList) }
        AnalyticsTracker.trackBackToTop(this) {
            // Back-to-top returns to the first page only when another page is showing.
            if (binding.viewPager.currentItem != 0) {
                binding.viewPager.currentItem = 0
            }
        }
        AnalyticsTracker.trackDeviceResponse(this) { }
    }

    /**
     * 注册广播
     */
    private fun registerReceivers() {
        // This runs on every resume, and onPause unregisters both receivers, so each receiver has
        // one registration per resume/pause cycle.
        broadcastManager.registerReceiver(
            localReceiver,
            IntentFilter("com.melrara.iot.local.mqtt")
        )

        broadcastManager.registerReceiver(
            remoteReceiver,
            IntentFilter("com.melrara.iot.remote.mqtt")
        )
    }

    /**
     * 进入选择安装类型页面
     */
    private fun startSelectInstallTypeActivity() {
        viewModel.onEvent(DeviceEvent.DevicePageAddClick)
        runCatching {
            val intent = Intent(requireContext(), SelectInstallTypeActivity::class.java)
            intent.putExtras(bundleOf())
            startActivity(intent)
        }.onFailure {
            Logger.error("safeStartActivity error", throwable = it)
        }
    }

    /**
     * 处理事件
     */
    private fun handleAction(action: DataSourceEffect) {
        when (action) {
            is DataSourceEffect.Refresh -> {}
            else -> {}
        }
    }

    /**
     * 创建绑定
     */
    override fun createBinding() = TabPagerBinding.inflate(layoutInflater)

    /**
     * 设置新设备按钮可见性
     */
    private fun setNewDeviceVisible(show: Boolean) {
        // titleText is the add-device entry, and GONE removes it from the layout when the flag is
        // false.
        binding.titleText.setVisibleOrGone(show)
    }

    /**
     * 更新标签页
     */
    private fun updateTabs(title: List<String>, items: List<DeviceListFragment>) {
        Logger.info("updateTab title: $title", "deviceTab")
        // If either list is empty, the method returns and the previous pages and tabs stay. For
        // example, titles ["A","B"] with no fragments changes nothing.
        if (title.isEmpty() || items.isEmpty()) {
            Logger.info("updateTab is empty", "deviceTab")
            return
        }

        // Update adapter with new fragments
        pagerAdapter.setFragments(items)

        // Update tabs
        binding.tabLayout.removeAllTabs()
        // One tab is added per title, in list order, whatever the number of fragments; a tab lines
        // up with a page only through its matching index.
        title.forEach { titleItem ->
            binding.tabLayout.apply {
                val tab = newTab()
                tab.text = titleItem
                // Turning off long click, and clearing the tooltip on API 26 and later, means a
                // long press on a tab shows nothing.
                tab.view.isLongClickable = false
                // Disable the long-press tooltip
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    tab.view.tooltipText = null
                }
                addTab(tab)
            }
        }
    }

    override fun onDestroyView() {
        // With the listeners cleared, a receiver that outlives the view no longer forwards
        // messages to the view model or the tab fragments.
        localReceiver.messageListener = null
        remoteReceiver.messageListener = null

        super.onDestroyView()
    }

    override fun onPause() {
        Logger.info("onPause", "deviceTab")
        super.onPause()
        // Unregistering here pairs with the registration in onResume; CancelJobs then tells the
        // view model to stop its work while the page is hidden.
        broadcastManager.unregisterReceiver(localReceiver)
        broadcastManager.unregisterReceiver(remoteReceiver)
        viewModel.onEvent(DeviceEvent.CancelJobs)
    }

}
