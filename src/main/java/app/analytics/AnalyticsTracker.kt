package app.analytics

import android.content.Intent
import android.provider.Settings
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import app.util2.DeviceEventTracker
import com.melrara.base.BaseApplication
import com.melrara.base.bean.DeviceOnlineStatusRespBean
import com.melrara.base.bean.DeviceRespBean
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * The app's in-process event bus between screens: a screen that changes the home, the rooms or the
 * devices says so here, and the screens that show them observe it while they are started. The
 * report and track calls without an observer are analytics events, sent through DeviceEventTracker.
 */
object AnalyticsTracker {
    val instance: AnalyticsTracker get() = this

    /**
     * An event stream whose send never fails: a screen that is stopped (its collector paused) keeps at most
     * the 16 newest events, instead of filling the buffer and making every later send fail for all screens.
     */
    private fun <T> bus() = MutableSharedFlow<T>(extraBufferCapacity = 16, onBufferOverflow = BufferOverflow.DROP_OLDEST)

    private val homeChanges = bus<Unit>()
    private val roomChanges = bus<Unit>()
    private val deviceChanges = bus<Unit>()
    private val deviceListLoads = bus<Unit>()
    private val bindSuccesses = bus<Unit>()
    private val switchUpdates = bus<DeviceRespBean>()
    private val onlineStatuses = bus<MutableList<DeviceOnlineStatusRespBean>>()

    private var consentWork: (() -> Unit)? = null

    /** Deferred start-up work: it runs when the user accepts the privacy consent (reportPrivacyAccept). */
    fun execute(block: () -> Unit) {
        consentWork = block
    }

    fun onHomeNameChanged() {
        homeChanges.tryEmit(Unit)
    }

    fun onRoomListChanged() {
        roomChanges.tryEmit(Unit)
    }

    fun onRoomModified() = onRoomListChanged()

    fun trackRoomUpdated() = onRoomListChanged()

    fun notifyDeviceListChanged() {
        deviceChanges.tryEmit(Unit)
    }

    fun onDeviceChanged() = notifyDeviceListChanged()

    fun onDeviceEdited() = notifyDeviceListChanged()

    fun onBindSuccess() {
        notifyDeviceListChanged()
        bindSuccesses.tryEmit(Unit)
    }

    fun reportBindSuccess() = onBindSuccess()

    fun reportSwitchSuccess(device: DeviceRespBean) {
        switchUpdates.tryEmit(device)
    }

    fun reportSmartSocketStatus(statusList: MutableList<DeviceOnlineStatusRespBean>) {
        onlineStatuses.tryEmit(statusList)
    }

    /** The home's name or the account changed. */
    fun observeAccountChange(owner: LifecycleOwner, action: () -> Unit) = observe(owner, homeChanges) { action() }

    /** The home's name changed: the device tab shows it. */
    fun trackExposure(owner: LifecycleOwner, action: () -> Unit) = observe(owner, homeChanges) { action() }

    /** The rooms changed: the device tab rebuilds its room tabs. */
    fun trackClick(owner: LifecycleOwner, action: () -> Unit) = observe(owner, roomChanges) { action() }

    /** Devices were added, removed or changed. */
    fun observeDeviceChange(owner: LifecycleOwner, action: () -> Unit) = observe(owner, deviceChanges) { action() }

    fun trackRefresh(owner: LifecycleOwner, action: () -> Unit) = observe(owner, deviceChanges) { action() }

    fun trackDeviceResponse(owner: LifecycleOwner, action: () -> Unit) = observe(owner, deviceChanges) { action() }

    /** A device list shows the rooms' changes, and the devices' once the tab has written the fresh list. */
    fun observeRefresh(owner: LifecycleOwner, action: () -> Unit) {
        observe(owner, roomChanges) { action() }
        observe(owner, deviceListLoads) { action() }
    }

    /** A new device was bound: the device tab goes back to its first tab, where it shows. */
    fun trackBackToTop(owner: LifecycleOwner, action: () -> Unit) = observe(owner, bindSuccesses) { action() }

    fun observeDeviceUpdate(owner: LifecycleOwner, action: (DeviceRespBean) -> Unit) = observe(owner, switchUpdates, action)

    fun observeOnlineStatus(owner: LifecycleOwner, action: (MutableList<DeviceOnlineStatusRespBean>) -> Unit) =
        observe(owner, onlineStatuses, action)

    fun openWifiSettings() {
        runCatching {
            val intent = Intent(Settings.ACTION_WIFI_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            BaseApplication.app.startActivity(intent)
        }
    }

    fun reportDeviceListLoaded() {
        deviceListLoads.tryEmit(Unit)
        report("reportDeviceListLoaded")
    }

    fun reportPrivacyAccept() {
        consentWork?.invoke()
        report("reportPrivacyAccept")
    }

    fun reportRouterConnectSuccess() = report("reportRouterConnectSuccess")

    fun reportRouterConnectTime() = report("reportRouterConnectTime")

    fun reportConfigSuccess() = report("reportConfigSuccess")

    /** A device was renamed: the device lists show the new name. */
    fun trackEditSuccess() {
        notifyDeviceListChanged()
        report("trackEditSuccess")
    }

    fun trackBindSuccessShow() = report("trackBindSuccessShow")

    fun trackBindSuccessEnd() = report("trackBindSuccessEnd")

    private fun report(eventId: String) = DeviceEventTracker.sendEvent(eventId, DeviceEventTracker.buildCommonParams())

    private fun <T> observe(owner: LifecycleOwner, flow: MutableSharedFlow<T>, action: (T) -> Unit) {
        owner.lifecycleScope.launchWhenStarted { flow.collect { action(it) } }
    }
}
