package com.melrara.feature.main

import android.content.Intent
import android.content.IntentFilter
import android.view.MenuItem
import android.view.View
import androidx.activity.viewModels
import androidx.core.os.bundleOf
import androidx.viewpager.widget.ViewPager
import app.binding.MainPagerBinding
import app.lansania.LansaNiaManager
import app.main.DeviceItem
import app.main.MainEvent
import app.main.MainViewModel
import app.ui.MainPagerAdapter
import app.util.BroadcastHelper
import app.util2.Logger
import app.util2.immersiveStatusBar
import app.util2.observeEvent
import app.util2.setStatusBarLightMode
import app.util2.showToast
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.melrara.R
import com.melrara.base.ui.BaseActivity
import com.melrara.broadcast.JumpMainBroadcastReceiver
import com.melrara.broadcast.TokenInvalidBroadcastReceiver
import com.melrara.feature.client_detail.ClientDetailActivity
import com.melrara.feature.login.LoginActivity

/**
 * Hosts a two-page pager kept in step with the bottom navigation. Back presses go to the
 * ViewModel, which decides between a prompt and leaving.
 */
class MainActivity : BaseActivity<MainPagerBinding>(), BottomNavigationView.OnNavigationItemSelectedListener {

    private val viewModel: MainViewModel by viewModels()

    private val localBroadcastManager by lazy {
        BroadcastHelper.getInstance(this)
    }

    private val jumpMainReceiver = JumpMainBroadcastReceiver()


    private val tokenInvalidReceiver = TokenInvalidBroadcastReceiver()


    // 页面选择监听：同步底部导航选中态并通知 ViewModel
    private val pageChangeListener = object : ViewPager.OnPageChangeListener {
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

        override fun onPageSelected(position: Int) {
            // Takes the menu item at the page index, so the menu order must match the pager order
            // (devices is 0, me is 1).
            viewBinding.bottomNavigation.selectedItemId = viewBinding.bottomNavigation.menu.getItem(position).itemId
            viewModel.handleEvent(MainEvent.ViewPageChange(position))
        }

        override fun onPageScrollStateChanged(state: Int) {}
    }

    companion object {}

    private fun gotoClientDetail(clientId: String, routerUcode: String) {
        Logger.info("gotoClientDetail: $clientId, $routerUcode")
        // This conversion runs outside runCatching, so a non-numeric client id throws here instead
        // of being logged.
        val clientIdValue = clientId.toInt()
        runCatching {
            val intent = Intent(
                this,
                ClientDetailActivity::class.java
            )
            val bundle = bundleOf("client_id" to clientIdValue, "router_ucode" to routerUcode)
            intent.putExtras(bundle)
            startActivity(intent)
        }.onFailure {
            Logger.error("safeStartActivity error", throwable = it)
        }
    }

    private fun handleAction(action: DeviceItem) {
        when (action) {
            is DeviceItem.Entry -> {
                gotoClientDetail(action.clientId, action.routerUcode)
            }

            else -> {}
        }
    }

    private fun observeExitPrompt() {
        // 需要提示时弹出退出提示，否则执行默认返回
        viewModel.exitPrompt.observe(this) { shouldShow ->
            onExitPromptResult(shouldShow)
        }
    }

    private fun onExitPromptResult(shouldShow: Boolean) {
        if (shouldShow) {
            val text = getString(R.string.app_exit_tips)
            showToast(text)
        } else {
            // Calls the base back handling directly, because this class's own onBackPressed only
            // sends Stop. The activity closes only when no prompt is needed.
            super.onBackPressed()
        }
    }

    private fun registerJumpMainReceiver() {
        val intentFilter = IntentFilter()
        intentFilter.addAction("com.melrara.router.jump_main")
        localBroadcastManager.registerReceiver(jumpMainReceiver, intentFilter)
    }

    private fun initStatusBarHelper() {
        LansaNiaManager.init(this)
    }

    private fun registerTokenInvalidReceiver() {
        val intentFilter = IntentFilter()
        intentFilter.addAction("com.melrara.router.jump_login")
        localBroadcastManager.registerReceiver(tokenInvalidReceiver, intentFilter)
    }

    private fun releaseStatusBarHelper() {
        LansaNiaManager.forceStop()
    }

    /**
     * 底部导航点击时切换页面
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        // Ids other than the two tabs leave the page as it is, yet still return true, so the item
        // shows as selected.
        when (item.itemId) {
            R.id.devices -> {
                viewBinding.contentPager.currentItem = 0
            }
            R.id.me -> {
                viewBinding.contentPager.currentItem = 1
            }
        }
        return true
    }

    /**
     * 初始化底部导航的点击监听
     */
    override fun initView() {
        viewBinding.bottomNavigation.setOnNavigationItemSelectedListener(this)
    }

    /**
     * 初始化页面内容与底部导航样式
     */
    override fun initData() {
        setToolbarVisible(false)
        viewBinding.contentPager.adapter = MainPagerAdapter(this)
        // 始终显示标签
        viewBinding.bottomNavigation.labelVisibilityMode = 1
        // A null tint list shows the icons in their own colors instead of a tint.
        viewBinding.bottomNavigation.itemIconTintList = null
        setupLongClickListeners()

        // This listener is removed again in onDestroy.
        viewBinding.contentPager.addOnPageChangeListener(pageChangeListener)
    }

    override fun initParams() {
        setStatusBarLightMode(true)
        immersiveStatusBar()
    }

    /**
     * 回传成功时跳转登录页并关闭当前页
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Logger.info("onActivityResult requestCode: $requestCode, resultCode: $resultCode", "main")
        // Only RESULT_OK (-1) with request 1005 is handled. finish() runs even if starting the
        // login page failed.
        when (resultCode) {
            -1 -> {
                when (requestCode) {
                    1005 -> {
                        runCatching {
                            val intent = Intent(
                                this,
                                LoginActivity::class.java
                            )
                            val bundle = bundleOf()
                            intent.putExtras(bundle)
                            startActivity(intent)
                        }.onFailure {
                            Logger.error("safeStartActivity error", throwable = it)
                        }
                        finish()
                    }
                }
            }
        }
    }

    override fun onBackPressed() {
        // The default back is deliberately not called here. It runs later in onExitPromptResult,
        // once the ViewModel answers.
        viewModel.handleEvent(MainEvent.Stop)
    }

    override fun onDestroy() {
        Logger.info("onDestroy", "main")
        viewModel.handleEvent(MainEvent.Back)
        releaseStatusBarHelper()
        // Both receivers are registered in initListener, so each unregister pairs with exactly one
        // register.
        localBroadcastManager.unregisterReceiver(jumpMainReceiver)
        localBroadcastManager.unregisterReceiver(tokenInvalidReceiver)

        viewBinding.contentPager.removeOnPageChangeListener(pageChangeListener)

        super.onDestroy()
    }

    /**
     * 将新的 Intent 交给 ViewModel 处理
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        Logger.info("onNewIntent", "main")
        // A null intent is ignored. The launch intent is parsed once in initListener.
        intent?.let { viewModel.handleEvent(MainEvent.ParseIntent(it)) }
    }

    override fun onResume() {
        super.onResume()
        // Sent on every resume, including the first one after Start.
        viewModel.handleEvent(MainEvent.Refresh)
    }

    override fun initListener() {
        Logger.info("work", "main")

        // The observer must exist before any back press, or the Stop event would get no visible
        // response.
        observeExitPrompt()
        initStatusBarHelper()
        registerJumpMainReceiver()
        registerTokenInvalidReceiver()
        viewModel.devices.observeEvent(this, ::handleAction)

        // The launch intent is parsed before Start, so the ViewModel has its data when it starts.
        viewModel.handleEvent(MainEvent.ParseIntent(intent))
        viewModel.handleEvent(MainEvent.Start)
    }

    private fun setupLongClickListeners() {
        // Any failure is swallowed. If the first child lacks the expected item views, the tabs
        // simply get no long-click handlers.
        runCatching {
            val menuView = viewBinding.bottomNavigation.getChildAt(0) as View

            val firstMenuItemView = menuView.findViewById<View>(R.id.devices)
            firstMenuItemView.setOnLongClickListener { view -> onFirstTabLongClick(view) }

            val secondMenuItemView = menuView.findViewById<View>(R.id.me)
            secondMenuItemView.setOnLongClickListener { view -> onSecondTabLongClick(view) }
        }
    }

    @get:JvmName("bottomNavHeight")
    val bottomNavHeight: Int get() = getBottomNavHeight()

    fun getBottomNavHeight(): Int {
        return viewBinding.bottomNavigation.height + viewBinding.bottomNavigation.paddingTop
    }

    private fun onFirstTabLongClick(view: View): Boolean {
        // Returning true consumes the long press, so no other long-click handling runs on this
        // tab.
        return true
    }

    private fun onSecondTabLongClick(view: View): Boolean {
        return true
    }

    override fun createViewBinding() = MainPagerBinding.inflate(layoutInflater)

}
