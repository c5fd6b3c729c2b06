/*
 * Drives the profile tab: it maps layout views to rows, turns each row click into either a screen
 * launch or a ViewModel event, and shows the user name and device count the ViewModel publishes.
 * Data moves one way. Clicks and outside account or device changes become MeEvent calls on the
 * ViewModel. Its uiState fields feed the two text views, and its navigation events start the
 * logout path. Account and device data are fetched on the first lazy-load visibility and again on
 * each later visibility update, and every screen launch is wrapped so a failure is logged instead
 * of crashing the tab.
 */
package app.me

import android.content.Intent
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import app.binding.ScrollFormBinding
import app.dialog.CommonAlertDialog
import app.analytics.AnalyticsTracker
import app.util2.Logger
import app.util2.ToastUtils
import app.util2.dpToPx
import app.util2.getStatusBarHeight
import app.util2.observeEvent
import app.util2.observeState
import app.util2.setPaddingBottom
import app.util2.setPaddingTop
import app.util2.setTopMargin
import com.melrara.feature.about.AboutActivity
import com.melrara.feature.close_account.CloseAccountActivity
import com.melrara.feature.help.HelpFeedBackActivity
import com.melrara.feature.login.LoginActivity
import com.melrara.feature.main.MainActivity
import com.melrara.feature.my_detail.MyDetailActivity
import com.melrara.feature.permission_manager.PermissionManagerActivity
import com.melrara.feature.webview.WebViewActivity
import ui.LazyLoadFragment

class MeFragment : LazyLoadFragment<ScrollFormBinding>() {
    /**
     * These lazies give each layout view its row role. Each keeps the first view it reads, so if
     * the binding is ever replaced they would still point at the old views.
     */
    private val userNameView: TextView by lazy { binding.titleBlock }
    private val deviceInfoView: TextView by lazy { binding.headerTitle }


    private val checkVersionCell: LinearLayout by lazy { binding.textBlock }
    private val aboutCell: LinearLayout by lazy { binding.formRow }
    private val permissionCell: LinearLayout by lazy { binding.headerImage }
    private val closeAccountCell: LinearLayout by lazy { binding.textBlockHint }
    private val helpCell: LinearLayout by lazy { binding.hintBlock }
    private val privacyCell: LinearLayout by lazy { binding.headerIcon }
    private val agreementCell: LinearLayout by lazy { binding.loginRow }
    private val logoutCell: TextView by lazy { binding.hintDesc }


    /**
     * create is called on the factory directly, so the instance is built by reflection from the
     * no-arg constructor and is not kept in any ViewModelStore. It lives only as long as this
     * fragment object.
     */
    private val viewModel: MeViewModel by lazy {
        ViewModelProvider.NewInstanceFactory()
            .create(MeViewModel::class.java)
    }

    override fun onInvisible() {
    }

    override fun onVisible() {
    }

    override fun onResume() {
        super.onResume()
        Logger.debug("MeFragment onResume", "meTab")
    }

    override fun initView() {
        binding.apply {
            // 处理状态栏高度
            val statusBarHeight = requireActivity().getStatusBarHeight()
            // Top padding equals the status bar height so the content starts below the status bar.
            root.setPaddingTop(statusBarHeight)

            // 设置头部卡片的外边距
            headerBlock.setTopMargin(50.dpToPx())
        }
    }

    override fun initData() {
        // 点击了退出登录功能
        logoutCell.setOnClickListener {
            showLogoutDialog()
        }

        checkVersionCell.setOnClickListener {
            viewModel.handleEvent(MeEvent.CheckVersionEvent)
        }

        // 个人信息: the header card opens the personal detail screen
        binding.headerBlock.setOnClickListener {
            // Any exception from the launch, such as ActivityNotFoundException, is caught and
            // logged, so a failed click does nothing instead of crashing.
            runCatching {
                startActivity(Intent(requireContext(), MyDetailActivity::class.java))
            }.exceptionOrNull()?.let { error ->
                Logger.error("safeStartActivity error", throwable = error)
            }
        }

        // 关于
        aboutCell.setOnClickListener {
            runCatching {
                val intent = Intent(requireContext(), AboutActivity::class.java)
                intent.putExtras(bundleOf())
                startActivity(intent)
                intent
            }.exceptionOrNull()?.let { error ->
                Logger.error("safeStartActivity error", throwable = error)
            }
        }

        // 权限管理
        permissionCell.setOnClickListener {
            runCatching {
                val intent = Intent(requireContext(), PermissionManagerActivity::class.java)
                intent.putExtras(bundleOf())
                startActivity(intent)
                intent
            }.exceptionOrNull()?.let { error ->
                Logger.error("safeStartActivity error", throwable = error)
            }
        }

        // 注销账号
        closeAccountCell.setOnClickListener {
            val activity = requireActivity()
            runCatching {
                val intent = Intent(activity, CloseAccountActivity::class.java)
                intent.putExtras(bundleOf())
                // Launched through the host activity rather than the fragment, so the result for
                // request code 1005 goes to that activity's onActivityResult, not to this
                // fragment.
                activity.startActivityForResult(intent, 1005)
                intent
            }.exceptionOrNull()?.let { error ->
                Logger.error("safeStartActivity error", throwable = error)
            }
        }

        // 帮助中心
        helpCell.setOnClickListener {
            runCatching {
                val intent = Intent(requireContext(), HelpFeedBackActivity::class.java)
                intent.putExtras(bundleOf())
                startActivity(intent)
                intent
            }.exceptionOrNull()?.let { error ->
                Logger.error("safeStartActivity error", throwable = error)
            }
        }

        // 隐私中心
        privacyCell.setOnClickListener {
            openPrivacyPage()
        }
        agreementCell.setOnClickListener {
            openAgreementPage()
        }

    }


    override fun loadData() {
        // 观察 ViewModel 的状态
        viewModel.uiState.observeState(this, MeState::userName) {
            updateUserName(it)
        }

        viewModel.uiState.observeState(this, MeState::deviceNum) {
            updateDeviceNum(it)
        }

        viewModel.navigationEvent.observeEvent(this) { event: MeNavigation ->
            handleEvent(event)
        }

        // 监听一些外部事件
        AnalyticsTracker.observeDeviceChange(this) {
            viewModel.handleEvent(MeEvent.RefreshDeviceNumEvent)
        }

        AnalyticsTracker.observeAccountChange(this) {
            viewModel.handleEvent(MeEvent.FetchLoginEvent)
        }
    }


    override fun onFirstVisible() {
        Logger.debug("MeFragment lazyLoad", "meTab")
        // 首次懒加载时加载账号和设备信息
        viewModel.handleEvent(MeEvent.FetchLoginEvent)
        viewModel.handleEvent(MeEvent.FetchDeviceEvent)

        // 展示界面重新计算安全距离离取消UI界面重叠问题
        val activity = requireActivity()
        // Bottom padding is set only when hosted by MainActivity, so the last rows clear its
        // bottom navigation. For example, a 112 px bar with 10.dpToPx() at 20 px gives 132 px. Any
        // other host leaves the padding unchanged.
        if (activity is MainActivity) {
            binding.root.setPaddingBottom(10.dpToPx() + activity.getBottomNavHeight())
        }
    }

    override fun onResumeVisible() {
        Logger.debug("MeFragment resume", "meTab")
    }

    override fun onVisibleUpdate() {
        Logger.debug("MeFragment visibleReLoad", "meTab")
        // Refetching both on every later visibility keeps the tab current after changes made on
        // other screens.
        viewModel.handleEvent(MeEvent.FetchLoginEvent)
        viewModel.handleEvent(MeEvent.FetchDeviceEvent)
    }

    private fun updateDeviceNum(deviceNum: Int) {
        // The count is the format argument of the connected-devices string, so zero is shown as
        // written.
        deviceInfoView.text = getString(R.string.text_connected_devices, deviceNum)
    }


    private fun updateUserName(userName: String) {
        userNameView.text = userName
    }

    private fun openPrivacyPage() {
        runCatching {
            val intent = Intent(requireContext(), WebViewActivity::class.java)
            // web_type selects the page WebViewActivity shows; agreement uses 1 and privacy uses
            // 2, matching the value that activity reads.
            intent.putExtras(bundleOf("web_type" to 2))
            startActivity(intent)
            intent
        }.exceptionOrNull()?.let { error ->
            Logger.error("safeStartActivity error", throwable = error)
        }
    }

    private fun openAgreementPage() {
        runCatching {
            val intent = Intent(requireContext(), WebViewActivity::class.java)
            intent.putExtras(bundleOf("web_type" to 1))
            startActivity(intent)
            intent
        }.exceptionOrNull()?.let { error ->
            Logger.error("safeStartActivity error", throwable = error)
        }
    }

    private fun handleEvent(event: MeNavigation) {
        when (event) {
            // NavigateToLogin is consumed here with no UI change; only the logout result leads
            // anywhere.
            MeNavigation.NavigateToLogin -> onEmptyEvent()
            is MeNavigation.NavigateToLogout -> {
                handleLogoutSuccess()
            }
        }
    }

    /**
     * The toast and the login launch both need this fragment's context, so the host activity is
     * finished last. Finishing it keeps the logged-out screen from staying behind the login
     * screen.
     */
    private fun handleLogoutSuccess() {
        // 显示已退出登录的Toast
        val message = getString(R.string.logout_success)
        ToastUtils.showToast(requireContext(), message)
        // 跳转到登录页
        runCatching {
            val intent = Intent(requireContext(), LoginActivity::class.java)
            intent.putExtras(bundleOf())
            startActivity(intent)
            intent
        }.exceptionOrNull()?.let { error ->
            Logger.error("safeStartActivity error", throwable = error)
        }
        // 关闭当前页面
        requireActivity().finish()
    }

    private fun onEmptyEvent() {
        // 空方法，用于消耗事件
    }

    /**
     * Logout starts only from the confirm button, and cancel just dismisses. handleLogoutSuccess
     * runs only when the ViewModel later emits NavigateToLogout, not as part of this call.
     */
    private fun showLogoutDialog() {
        CommonAlertDialog()
            .setTitle(getString(R.string.logout))
            .setContent(getString(R.string.logout_tips))
            .setCancelListener { it.dismiss() }
            .setConfirmListener {
                // 执行退出登录操作
                viewModel.handleEvent(MeEvent.LogoutEvent)
                it.dismiss()
            }
            .show(parentFragmentManager)
    }

    override fun createBinding(): ScrollFormBinding {
        // Inflated without a parent container, from this fragment's layoutInflater.
        return ScrollFormBinding.inflate(layoutInflater)
    }
}
