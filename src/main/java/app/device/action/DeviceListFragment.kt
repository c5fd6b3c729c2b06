/*
 * Shows a two-column grid of devices and passes user taps and lifecycle changes to
 * DeviceListViewModel as DeviceAction events. The view model's stateFlow feeds the adapter's list
 * and the empty view. Its actionFlow carries one-shot SwitchEffect events that drive toasts, item
 * selection, the end of a pull-to-refresh and a power-switch animation. Online-status updates come
 * from both the activity-scoped DeviceViewModel and AnalyticsTracker, and are applied only while
 * the state's switchDevicePosition is -1. Tapping an item opens a detail screen chosen by device
 * kind, and tapping its child view asks for a power change at that position.
 */
package app.device.action

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Intent
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import app.binding.RefreshListBinding
import app.device.datasource.DataSourceEffect
import app.device.datasource.DeviceViewModel
import app.analytics.AnalyticsTracker
import app.ui.DeviceAdapter
import app.util2.Logger
import app.util2.disableItemAnimations
import app.util2.getSafeString
import app.util2.observeEvent
import app.util2.observeState
import app.util2.safeLaunch
import app.util2.setPaddingBottom
import app.util2.setTextSafely
import app.util2.setVisibleOrGone
import app.util2.showToast
import com.melrara.base.bean.DeviceRespBean
import com.melrara.base.bean.isRouter
import com.melrara.base.bean.isSmartSocket
import com.melrara.base.bean.isSwitchOn
import com.melrara.feature.main.MainActivity
import com.melrara.feature.router_detail.RouterDetailActivity
import com.melrara.feature.select_install_type.SelectInstallTypeActivity
import com.melrara.feature.smart_device_detail.SmartDeviceDetailActivity
import kotlinx.coroutines.delay
import ui.LazyLoadFragment

private const val TAG = "deviceList"

class DeviceListFragment : LazyLoadFragment<RefreshListBinding>() {

    /**
     * Scoped to the host activity through requireActivity, so it is shared with the activity and
     * must not be read before the fragment is attached.
     */
    private val activityViewModel: DeviceViewModel by lazy {
        ViewModelProvider(requireActivity())[DeviceViewModel::class.java]
    }

    /**
     * Built directly by NewInstanceFactory on first read, so each fragment object gets its own
     * instance, not one kept in a ViewModelStore.
     */
    private val deviceViewModel: DeviceListViewModel by lazy {
        ViewModelProvider.NewInstanceFactory().create(DeviceListViewModel::class.java)
    }

    /**
     * Held by the fragment rather than the view, so it outlives each view; onDestroyView clears
     * its click listeners.
     */
    private val adapter by lazy { DeviceAdapter() }

    override fun createBinding(): RefreshListBinding {
        return RefreshListBinding.inflate(layoutInflater)
    }

    override fun initData() {
        // A child click on the item's power control becomes a ChangePower request for that adapter
        // position.
        adapter.setOnItemChildClickListener { _, _, position ->
            deviceViewModel.onEvent(DeviceAction.ChangePower(position))
        }
        adapter.setOnItemClickListener { _, _, position ->
            onDeviceClick(position)
        }

        binding.refreshLayout.setOnRefreshListener {
            // Sends FetchDeviceList(false) and then Back, in that order. The spinner is stopped
            // later, when handleAction receives SwitchEffect.Empty.
            deviceViewModel.onEvent(DeviceAction.FetchDeviceList(false))
            deviceViewModel.onEvent(DeviceAction.Back)
        }

        binding.headerText.setOnClickListener {
            runCatching {
                val intent = Intent(requireContext(), SelectInstallTypeActivity::class.java)
                // Starts the install-type screen with an empty bundle. Any launch failure is
                // logged instead of thrown.
                intent.putExtras(bundleOf())
                startActivity(intent)
            }.onFailure {
                Logger.e("safeStartActivity error", throwable = it)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        Logger.i("onResume: ${deviceViewModel.stateFlow.value.roomId}", TAG)
        // Pull-to-refresh is on only between onResume and onPause. onPause turns it off again and
        // sends DeviceAction.Start.
        binding.refreshLayout.isEnabled = true
        deviceViewModel.onEvent(DeviceAction.Resume)
    }

    override fun onPause() {
        super.onPause()
        Logger.i("onPause: ${deviceViewModel.stateFlow.value.roomId}", TAG)
        binding.refreshLayout.isEnabled = false
        deviceViewModel.onEvent(DeviceAction.Start)
    }

    override fun initView() {
        binding.itemList.apply {
            setHasFixedSize(true)
            // Two columns per row.
            layoutManager = GridLayoutManager(requireContext(), 2)
            adapter = this@DeviceListFragment.adapter
            disableItemAnimations()
        }

        (requireActivity() as? MainActivity)?.let { activity ->
            binding.itemList.setPaddingBottom(activity.getBottomNavHeight())
        }

        // arguments may be null and are passed on unchanged for the view model to parse.
        deviceViewModel.onEvent(DeviceAction.ParseArgument(arguments))
    }

    /**
     * Every observer below takes this fragment as its lifecycle owner, so none is registered until
     * loadData runs.
     */
    override fun loadData() {
        observeViewModels()
        AnalyticsTracker.observeRefresh(this) {
            deviceViewModel.onEvent(DeviceAction.Refresh)
        }
        AnalyticsTracker.observeDeviceUpdate(this) {
            deviceViewModel.onEvent(DeviceAction.UpdateSwitchStatus(it))
        }
        AnalyticsTracker.observeOnlineStatus(this) {
            // Skips the update while switchDevicePosition is anything other than -1, as
            // handleDeviceEvent also does.
            if (deviceViewModel.stateFlow.value.switchDevicePosition == -1) {
                adapter.updateOnlineStatus(it)
            }
        }
    }

    private fun onDeviceClick(position: Int) {
        // Casts without a check, so every adapter entry must be a DeviceRespBean or this throws
        // ClassCastException.
        val device = adapter.data[position] as DeviceRespBean
        if (device.isRouter()) {
            // The preload request is sent before the router screen starts. The device itself
            // travels in the bundle under "router_params_tag".
            deviceViewModel.onEvent(DeviceAction.PreLoadSmartDeviceDetail(position))
            runCatching {
                val bundle = bundleOf("router_params_tag" to device)
                val intent = Intent(requireContext(), RouterDetailActivity::class.java)
                intent.putExtras(bundle)
                startActivity(intent)
            }.onFailure {
                Logger.e("safeStartActivity error", throwable = it)
            }
        } else if (device.isSmartSocket()) {
            // A smart socket also needs the current familyId from state. A device that is neither
            // a router nor a socket opens no screen.
            runCatching {
                val bundle = bundleOf(
                    "device_params" to device,
                    "familyId" to deviceViewModel.stateFlow.value.familyId
                )
                val intent = Intent(requireContext(), SmartDeviceDetailActivity::class.java)
                intent.putExtras(bundle)
                startActivity(intent)
            }.onFailure {
                Logger.e("safeStartActivity error", throwable = it)
            }
        }
        // Sent for every tap, whatever the device type and even if starting the activity failed.
        deviceViewModel.onEvent(DeviceAction.ClickItem(device.device_type, device.ucode))
    }

    private fun handleDeviceEvent(event: DataSourceEffect) {
        // Only OnlineStatusUpdated is handled. Every other DataSourceEffect is ignored.
        when (event) {
            is DataSourceEffect.OnlineStatusUpdated -> {
                if (deviceViewModel.stateFlow.value.switchDevicePosition == -1) {
                    adapter.updateOnlineStatus(event.statuses)
                }
            }

            else -> {}
        }
    }

    private fun updateEmptyView(showEmptyView: Boolean) {
        // When showEmptyView is false, only the filter bar is hidden; headerText and countText
        // keep whatever they last showed.
        binding.filterBar.setVisibleOrGone(showEmptyView)
        if (showEmptyView) {
            val roomId = deviceViewModel.stateFlow.value.roomId
            // Example: roomId 0 shows the header link and note_no_device, while roomId 5 hides the
            // header and shows note_no_device2.
            binding.headerText.setVisibleOrGone(roomId == 0)
            binding.countText.setTextSafely(if (roomId == 0) getSafeString(R.string.note_no_device) else getSafeString(R.string.note_no_device2))
        }
    }

    private fun showSwitchAnimation(adapter: DeviceAdapter, position: Int) {
        val roomStatus = adapter.getItem(position)
        // Returns early if the icon, switch or result view cannot be found at this position, so
        // nothing is animated or changed in that case.
        val roomIcon = adapter.getViewByPosition(position, R.id.room_icon) ?: return
        // The background follows the switch state as it is before the animation. The same captured
        // item picks the result text on end: the state it was switched to, the opposite of this one.
        if (roomStatus.isSwitchOn()) {
            roomIcon.setBackgroundResource(R.drawable.bg_rect_dd281f)
        } else {
            roomIcon.setBackgroundResource(R.drawable.bg_rect_2be459)
        }
        val switchButton = adapter.getViewByPosition(position, R.id.on_off) ?: return
        val roomResult = adapter.getViewByPosition(position, R.id.room_result_content) ?: return
        // The loading spinner is hidden before the icon moves in, whether or not the later lookups
        // succeed.
        adapter.getViewByPosition(position, R.id.loading)?.setVisibleOrGone(false)
        adapter.getViewByPosition(position, R.id.on_off_img)?.let {
            if (it is ImageView) {
                if (roomStatus.isSwitchOn()) {
                    it.setImageResource(R.drawable.device_on)
                } else {
                    it.setImageResource(R.drawable.device_off)
                }
            }
        }

        // startX is the switch's x on the screen, but startY is only its height, not a screen y.
        val location = IntArray(2)
        switchButton.getLocationOnScreen(location)
        val startX = location[0].toFloat()
        val startY = switchButton.measuredHeight.toFloat()
        val endX = startX + switchButton.measuredWidth
        Logger.i("showAnimator startX: $startX, endX: $endX, startY: $startY", TAG)
        // The icon starts shifted right by the switch's screen x plus its width and up by its
        // height, then slides back to 0. Example: switch at x=300 with width 100 and height 60
        // gives a start offset of (400, -60).
        val translateX = ObjectAnimator.ofFloat(roomIcon, "translationX", endX, 0f)
        val translateY = ObjectAnimator.ofFloat(roomIcon, "translationY", -startY, 0f)

        AnimatorSet().apply {
            playTogether(translateX, translateY)
            // Both translations run together for 400 ms.
            duration = 400
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                    Logger.i("showAnimator onStart", TAG)
                    roomIcon.setVisibleOrGone(true)
                }

                override fun onAnimationEnd(animation: Animator) {
                    Logger.i("showAnimator onEnd", TAG)
                    roomResult.setVisibleOrGone(true)
                    if (roomResult is AppCompatTextView) {
                        roomResult.setTextSafely(if (roomStatus.isSwitchOn()) getSafeString(R.string.close_success) else getSafeString(R.string.open_success))
                    }
                    // The result text stays up 400 ms after the slide ends. Then the icon and text
                    // are hidden, the item's switch status is reset, and Retry is sent.
                    lifecycleScope.safeLaunch {
                        delay(400L)
                        Logger.i("showAnimator setPowerOnOff", TAG)
                        roomIcon.setVisibleOrGone(false)
                        roomResult.setVisibleOrGone(false)
                        // Uses the fragment's adapter field; refreshItem passes that same object
                        // in as the adapter parameter.
                        this@DeviceListFragment.adapter.updateSwitchStatus(position, false)
                        deviceViewModel.onEvent(DeviceAction.Retry)
                    }
                }

                override fun onAnimationCancel(animation: Animator) {}

                override fun onAnimationRepeat(animation: Animator) {}
            })
            start()
        }
    }

    private fun onPowerFailed(position: Int) {
        showToast(getSafeString(R.string.operate_fail))
        adapter.setItemSelected(position, false)
    }

    private fun onPowerOn(position: Int) {
        adapter.setItemSelected(position, true)
    }

    private fun onSwitchStateChanged(isOn: Boolean) {}

    private fun refreshItem(position: Int) {
        showSwitchAnimation(adapter, position)
    }

    private fun handleAction(action: SwitchEffect) {
        when (action) {
            is SwitchEffect.Toast -> {
                showToast(action.msg)
            }

            is SwitchEffect.SwitchPowerStatus -> {
                // SwitchPowerStatus is the only effect that starts the slide animation.
                refreshItem(action.position)
            }

            is SwitchEffect.ShowSwitchSuccessDialog -> {
                onSwitchStateChanged(action.on)
            }

            is SwitchEffect.ShowLoadingDialog -> {
                // ShowLoadingDialog marks the item selected; ShowSwitchFailedDialog unmarks it and
                // shows a toast.
                onPowerOn(action.position)
            }

            is SwitchEffect.ShowSwitchFailedDialog -> {
                onPowerFailed(action.position)
            }

            SwitchEffect.Empty -> {
                // Empty ends the pull-to-refresh started at the refresh listener above.
                binding.refreshLayout.finishRefresh()
            }
        }
    }

    fun onMessageReceived(msg: String, topic: String) {
        // The parameters come in as (msg, topic), but both handlers pass topic first to the view
        // model.
        deviceViewModel.onEvent(DeviceAction.HandleLansaNiaMsg(topic, msg))
    }

    fun onMessagePublished(topic: String, msg: String) {
        deviceViewModel.onEvent(DeviceAction.HandleRemoteMqttMsg(topic, msg))
    }

    override fun onVisibleUpdate() {
        Logger.i("visibleReLoad: ${deviceViewModel.stateFlow.value.roomId}", TAG)
    }

    override fun onInvisible() {
        Logger.i("inVisibleRelease: ${deviceViewModel.stateFlow.value.roomId}", TAG)
    }

    override fun onFirstVisible() {}

    override fun onVisible() {}

    override fun onResumeVisible() {}

    private fun observeViewModels() {
        // Tab events from the activity-scoped view model reach handleDeviceEvent.
        activityViewModel.tabFlow.observeEvent(this) { it: DataSourceEffect ->
            handleDeviceEvent(it)
        }
        // observeState is keyed by one state property, so the list and the empty-view flag are
        // observed separately.
        deviceViewModel.stateFlow.observeState(this, DeviceListState::deviceList) {
            Logger.i("update bindDeviceList: ${it.size}", TAG)
            adapter.setList(it)
        }
        deviceViewModel.stateFlow.observeState(this, DeviceListState::showEmptyView) {
            updateEmptyView(it)
        }
        deviceViewModel.actionFlow.observeEvent(this) {
            handleAction(it)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the listeners the adapter holds, because the adapter outlives the destroyed view.
        adapter.setOnItemChildClickListener(null)
        adapter.setOnItemClickListener(null)
    }

    private companion object
}
