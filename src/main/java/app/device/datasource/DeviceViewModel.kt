/*
 * Runs the device tab screen. It builds room tabs and a device list for the user's first family,
 * publishes both through one state flow, and keeps device status fresh while the screen is
 * resumed. At construction it uses app data that is already loaded if it is complete. Otherwise it
 * tries the local cache, and then the network, which is retried every second until user, family
 * and room data arrive. The screen must send Resume to start router and smart socket polling and
 * CancelJobs to stop it. Router MQTT reports can show a new-device bar that hides itself after six
 * seconds.
 */
package app.device.datasource

import android.os.Bundle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.R
import app.analytics.AnalyticsTracker
import app.device.action.DeviceListFragment
import app.lansania.RemoteMqttManager
import app.util2.AppState
import app.util2.DeviceEventTracker
import app.util2.Logger
import app.util2.countDownFlow
import app.util2.createEventFlow
import app.util2.createGson
import app.util2.cancelJob
import app.util2.delayLaunch
import app.util2.getSafeString
import app.util2.safeLaunch
import com.melrara.base.bean.DeviceOnlineStatusRespBean
import com.melrara.base.bean.RoomRespBean
import com.melrara.base.bean.UserInfoRespBean
import com.melrara.base.bean.isRouter
import com.melrara.base.bean.isSmartSocket
import com.melrara.bean.DeviceMqttEntity
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.update

class DeviceViewModel(
    private val repository: DeviceRepository = DeviceRepository()
) : ViewModel() {

    /**
     * Single holder of screen state; every write goes through update with copy, so collectors see
     * whole snapshots rather than partial edits.
     */
    private val _mutableState = MutableStateFlow(DeviceState())
    val stateFlow: StateFlow<DeviceState> = _mutableState.asStateFlow()

    private val _tabChannel = createEventFlow<List<DataSourceEffect>>()
    val tabFlow: SharedFlow<List<DataSourceEffect>> = _tabChannel.asSharedFlow()

    // Jobs
    private var retryJob: Job? = null
    private var timeoutJob: Job? = null
    /**
     * Checked with isActive in fetchAllDeviceStatus so at most one router polling loop runs
     * through this reference.
     */
    private var routerStatusJob: Job? = null
    private var smartSocketJob: Job? = null
    /**
     * Holds the pending one-second wait for an MQTT connection, not the polling loop itself.
     */
    private var deviceStatusJob: Job? = null

    init {
        val userInfo = AppState.userInfo
        val roomList = AppState.rooms
        // Fast path only when user info, rooms and at least one family are all present; any gap
        // sends construction through initTabData(false), which tries the cache first.
        if (userInfo != null && roomList != null && userInfo.family_info_details.isNotEmpty()) {
            Logger.info("preLoad fit", "deviceTab")
            val familyId = userInfo.family_info_details[0].family_id
            val familyName = userInfo.family_info_details[0].family_name

            // userInfo must be in state before initDeviceList runs, because that method reads the
            // family from state, not from a parameter.
            _mutableState.update {
                it.copy(loginName = familyName, userInfo = userInfo)
            }

            setupTabs(familyId, roomList, familyName)
            // Without an argument this loads the local device list, not the network one.
            initDeviceList()
        } else {
            initTabData()
        }
    }

    /**
     * Analytics events go straight to the tracker and leave state untouched.
     */
    fun onEvent(event: DeviceEvent) {
        when (event) {
            is DeviceEvent.ReloadTabData -> reloadTabData()
            is DeviceEvent.Resume -> onResume()
            is DeviceEvent.CancelJobs -> cancelJobs()
            is DeviceEvent.RefreshHomeName -> refreshHomeName()
            is DeviceEvent.RouterReport -> handleRouterReport(event.message, event.topic)
            is DeviceEvent.UpdateSmartSocketStatus -> updateSmartSocketStatus()
            is DeviceEvent.ReloadDeviceList -> reloadDeviceList()

            is DeviceEvent.DevicePageShow -> DeviceEventTracker.reportDevicePageShow("1")
            is DeviceEvent.DevicePageAddClick -> DeviceEventTracker.reportDevicePageAddClick()
            is DeviceEvent.FindSocketSpeakerClick -> DeviceEventTracker.reportFindSocketSpeakerClick()
        }
    }

    // ─── Tab initialization ───────────────────────────────────────────

    private fun setupTabs(familyId: Int, roomList: List<RoomRespBean>, familyName: String) {
        // Titles and fragments are parallel lists: index i of one matches index i of the other.
        // With rooms A and B you get three tabs, whose fragments receive roomId 0, A.room_id and
        // B.room_id.
        val titles = ArrayList<String>()
        val fragments = ArrayList<DeviceListFragment>()

        titles.add(getSafeString(R.string.home_all_room))
        val allFragment = DeviceListFragment()
        val allBundle = Bundle()
        allBundle.putInt("familyId", familyId)
        // roomId 0 marks the all-rooms tab, and the same value is used below to mean all rooms
        // when loading devices and status.
        allBundle.putInt("roomId", 0)
        allFragment.arguments = allBundle
        fragments.add(allFragment)

        roomList.forEach { room ->
            val fragment = DeviceListFragment()
            val bundle = Bundle()
            bundle.putInt("familyId", familyId)
            bundle.putInt("roomId", room.room_id)
            fragment.arguments = bundle
            titles.add(room.room_name)
            fragments.add(fragment)
        }

        _mutableState.update {
            it.copy(
                loginName = familyName,
                tabItemTitle = titles,
                tabItemFragment = fragments
            )
        }
    }

    private fun reloadTabData() {
        initTabData(true)
    }

    /**
     * With isReset false it only delegates to the cache path. With true it loads user, family and
     * rooms from the repository, and any null or empty step schedules the whole method again after
     * 1000 ms, with no retry limit.
     */
    private fun initTabData(isReset: Boolean = false) {
        Logger.info("initTabData", "deviceList")
        viewModelScope.safeLaunch {
            if (!isReset) {
                fetchCacheHomeData()
                return@safeLaunch
            }

            val userInfoResp = repository.fetchUserInfo()
            if (userInfoResp == null) {
                retryJob = viewModelScope.delayLaunch(1000) { initTabData(true) }
                return@safeLaunch
            }

            val familyDetails = userInfoResp.family_info_details
            if (familyDetails.isEmpty()) {
                retryJob = viewModelScope.delayLaunch(1000) { initTabData(true) }
                return@safeLaunch
            }

            val familyName = familyDetails[0].family_name
            // Written before rooms are fetched, so a failed room fetch still leaves the family
            // name shown while the retry waits.
            _mutableState.update {
                it.copy(loginName = familyName, userInfo = userInfoResp)
            }

            val familyId = familyDetails[0].family_id
            val roomList = repository.fetchRoomInfo(familyId)
            if (roomList == null) {
                retryJob = viewModelScope.delayLaunch(1000) { initTabData(true) }
                return@safeLaunch
            }

            setupTabs(familyId, roomList, familyName)
            initDeviceList(true)
        }
    }

    // ─── Lifecycle ────────────────────────────────────────────────────

    private fun onResume() {
        // isResume has to be true before fetchAllDeviceStatus runs, since that method returns at
        // once when it is false.
        Logger.info("onResume", "deviceTab")
        _mutableState.update { it.copy(isResume = true) }
        fetchAllDeviceStatus()
        fetchSmartSocketStatus()
    }

    private fun cancelJobs() {
        // Clearing isResume also keeps any later fetchAllDeviceStatus call from starting or
        // rescheduling polling.
        _mutableState.update { it.copy(isResume = false) }
        cancelJob(routerStatusJob)
        cancelJob(smartSocketJob)
        cancelJob(deviceStatusJob)
        cancelJob(retryJob)
    }

    // ─── Device management ────────────────────────────────────────────

    private fun reloadDeviceList() {
        initDeviceList(true)
    }

    private fun refreshHomeName() {
        viewModelScope.safeLaunch {
            // A null response or no families leaves the current name unchanged, with no retry.
            val userInfoResp = repository.fetchUserInfo() ?: return@safeLaunch
            val familyDetails = userInfoResp.family_info_details
            if (familyDetails.isEmpty()) return@safeLaunch
            val familyName = familyDetails[0].family_name
            _mutableState.update { it.copy(loginName = familyName) }
        }
    }

    private fun initDeviceList(isReset: Boolean = false) {
        Logger.info("initDeviceList reset:$isReset", "deviceTab")
        viewModelScope.safeLaunch {
            val userInfo = _mutableState.value.userInfo
            // Relies on userInfo already being in state; with no family it does nothing and no
            // polling starts.
            if (userInfo.family_info_details.isEmpty()) return@safeLaunch

            val familyDetail = userInfo.family_info_details[0]

            if (isReset) {
                // Asks the repository for every room's devices (roomId 0); a null result keeps the
                // old list and skips the status polling below.
                val deviceList = repository.fetchDeviceListByRoomId(
                    familyDetail.family_id, 0, false
                )
                deviceList?.let { list ->
                    _mutableState.update { it.copy(allDeviceList = list) }
                    AnalyticsTracker.reportDeviceListLoaded()
                    // Polling starts only after the list is stored, because the polling loop reads
                    // allDeviceList from state.
                    fetchAllDeviceStatus()
                }
                return@safeLaunch
            }

            val localList = repository.fetchLocalDeviceListFromRoomId(0, familyDetail.family_id)
            localList?.let { list ->
                _mutableState.update { it.copy(allDeviceList = list) }
                fetchAllDeviceStatus()
            }
        }
    }

    // ─── Cache recovery ───────────────────────────────────────────────

    private fun fetchCacheHomeData() {
        Logger.info("fetchCacheHomeData", "deviceList")
        viewModelScope.safeLaunch {
            // If any one of the three caches is null or empty, the code falls back to the full
            // network load instead of building a partial screen.
            val cachedFamilies = repository.getCachedFamilyInfo()
            if (cachedFamilies.isNullOrEmpty()) {
                initTabData(true)
                return@safeLaunch
            }

            val cachedRooms = repository.getCachedRoomList()
            if (cachedRooms.isNullOrEmpty()) {
                initTabData(true)
                return@safeLaunch
            }

            val cachedUsers = repository.getCachedLoginEntities()
            if (cachedUsers.isNullOrEmpty()) {
                initTabData(true)
                return@safeLaunch
            }

            val familyId = cachedFamilies[0].family_id
            val user = cachedUsers[0]
            // Builds a user info object from the first cached login entity and all cached
            // families, so the screen and initDeviceList can read the family from state as on the
            // network path.
            val userInfoResp = UserInfoRespBean(
                user.phone, user.id.toInt(), cachedFamilies
            )

            _mutableState.update {
                val familyName = cachedFamilies[0].family_name
                it.copy(loginName = familyName, userInfo = userInfoResp)
            }

            setupTabs(familyId, cachedRooms, cachedFamilies[0].family_name)
            // Cached data pairs with the locally stored device list rather than a network fetch.
            initDeviceList(false)
        }
    }

    // ─── Status polling ───────────────────────────────────────────────

    private fun fetchAllDeviceStatus() {
        val isResume = _mutableState.value.isResume
        Logger.info("fetchAllDeviceStatus resume: $isResume", "deviceTab")
        if (!isResume) return

        // While resumed but not connected, this method calls itself again after each 1000 ms until
        // MQTT connects or isResume turns false.
        if (!RemoteMqttManager.isConnected()) {
            deviceStatusJob = viewModelScope.delayLaunch(1000) {
                fetchAllDeviceStatus()
            }
            return
        }

        val currentJob = routerStatusJob
        if (currentJob != null && currentJob.isActive) return

        // On each emission of countDownFlow(5000L) it runs the unbound-device cache check, then
        // re-reads allDeviceList so that list replacements are picked up, and sends a status
        // request for each router.
        routerStatusJob = countDownFlow(5000L)
            .onEach {
                repository.checkCacheUnBindDevice()
                val deviceList = _mutableState.value.allDeviceList
                if (deviceList.isNotEmpty()) {
                    deviceList.forEach { device ->
                        if (isRouter(device)) {
                            repository.sendFetchDeviceStatus(device)
                        }
                    }
                }
            }
            .launchIn(viewModelScope)
    }

    /**
     * Queries online status for the whole family (roomId 0) and, for each smart socket with a
     * matching ucode, saves a copy with the new switch and online status through the repository;
     * allDeviceList in state is not changed here.
     */
    private fun updateSmartSocketStatus() {
        viewModelScope.safeLaunch {
            val familyDetails = _mutableState.value.userInfo.family_info_details
            if (familyDetails.isEmpty()) return@safeLaunch

            val familyId = familyDetails[0].family_id
            val statusList = repository.fetchDeviceOnlineStatus(familyId, 0)
            Logger.info("updateSmartSocketStatus: $statusList", "deviceTab")
            // A null or empty response skips both the analytics report and the updates.
            if (statusList == null) return@safeLaunch
            if (statusList.isEmpty()) return@safeLaunch

            AnalyticsTracker.reportSmartSocketStatus(statusList.toMutableList())

            _mutableState.value.allDeviceList.forEach { device ->
                if (isSmartSocket(device)) {
                    findOnlineStatus(device.ucode, statusList)?.let { status ->
                        val updated = device.copy(
                            switch_status = status.switch_status,
                            online_status = status.online_status,
                        )
                        repository.saveDevice(updated)
                    }
                }
            }
        }
    }

    /**
     * Runs an update now, then schedules itself again after 10000 ms; smartSocketJob holds only
     * the latest pending step, so cancelling it breaks the chain.
     */
    private fun fetchSmartSocketStatus() {
        updateSmartSocketStatus()
        smartSocketJob = viewModelScope.delayLaunch(10000) {
            fetchSmartSocketStatus()
        }
    }

    /**
     * Linear scan in which the first status with an equal ucode wins; duplicate entries after it
     * are ignored, and no match gives null.
     */
    private fun findOnlineStatus(
        ucode: String,
        statusList: List<DeviceOnlineStatusRespBean>,
    ): DeviceOnlineStatusRespBean? {
        statusList.forEach { status ->
            if (status.ucode == ucode) return status
        }
        return null
    }

    // ─── Router MQTT report handling ──────────────────────────────────

    private fun handleRouterReport(message: String, topic: String) {
        // Any other topic is ignored before any parsing work starts.
        if (topic != "router/iot_report") return
        viewModelScope.safeLaunch {
            // Malformed JSON is logged with its stack trace and the report is dropped.
            val result = runCatching {
                createGson().fromJson(message, DeviceMqttEntity::class.java)
            }
            result.exceptionOrNull()?.let {
                Logger.info("fromJson error ${it.stackTraceToString()}", "gson")
            }
            val entity = result.getOrNull() ?: return@safeLaunch

            // Only non-router reports whose bindState is "unBound" go on. For example, a socket
            // reporting "unBound" whose routerUcode matches a cached router raises the bar.
            if (entity.productClass == "Router") return@safeLaunch
            if (entity.params?.bindState != "unBound") return@safeLaunch

            val routerUcode = entity.params?.routerUcode
            if (routerUcode.isNullOrEmpty()) {
                Logger.info("handlerMqttMsg routerUcode is empty", "deviceTab")
                return@safeLaunch
            }

            val cachedDevices = repository.getCachedDeviceList()
            if (cachedDevices.isNullOrEmpty()) {
                Logger.info("handlerMqttMsg cache device list is empty", "deviceTab")
                return@safeLaunch
            }

            // The report counts only when its routerUcode belongs to a router in the cached device
            // list.
            var isBound = false
            cachedDevices.forEach { device ->
                if (isRouter(device) && device.ucode == routerUcode) {
                    isBound = true
                }
            }
            if (!isBound) {
                Logger.info("handlerMqttMsg router is empty", "deviceTab")
                return@safeLaunch
            }

            _mutableState.update {
                it.copy(newDeviceEntity = entity, showNewDeviceBar = true)
            }
            startTimeoutJob()
            DeviceEventTracker.reportFindSocketSpeakerShow()
        }
    }

    /**
     * Cancelling first makes a newer report restart the count, so the bar stays six seconds from
     * the latest report.
     */
    private fun startTimeoutJob() {
        cancelJob(timeoutJob)
        timeoutJob = viewModelScope.delayLaunch(6000) {
            _mutableState.update {
                it.copy(showNewDeviceBar = false)
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        // The same job teardown as the CancelJobs event runs when the ViewModel is destroyed.
        cancelJobs()
    }
}
