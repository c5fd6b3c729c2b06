/*
 * Drives the splash screen. On creation it preloads user and room data into AppState, and on
 * request it runs a three-step countdown published through state. When the countdown finishes or
 * the user skips, it checks the local login records and emits one route: GuideRoute if there are
 * none, MainRoute otherwise. The preload and the countdown run independently, so routing does not
 * wait for the preload.
 */
package splash

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.util2.AppState
import app.util2.countDownFlowWithCount
import app.util2.createEventFlow
import app.util2.emitArray
import app.util2.safeLaunch
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.update

class SplashViewModel(private val repository: SplashRepository) : ViewModel() {
    private val mutableState = MutableStateFlow(SplashState())
    val state: StateFlow<SplashState> = mutableState.asStateFlow()

    private val mutableRoutes: MutableSharedFlow<List<SplashRoute>> = createEventFlow()
    val routes: SharedFlow<List<SplashRoute>> = mutableRoutes.asSharedFlow()

    /**
     * Kept so that skipCountDown can cancel a running countdown.
     */
    private var countDownJob: Job? = null

    init {
        preLoadUserData()
    }

    private fun preLoadUserData() {
        viewModelScope.safeLaunch {
            // 1、检查是否登录
            val loginInfo = repository.loadLoginInfo()
            // With no stored login there is nothing to preload, so AppState is left untouched.
            if (loginInfo.isEmpty()) return@safeLaunch
            // 2、预取用户信息
            val userInfo = repository.preLoadUserInfo()
            // Rooms are fetched only for the first family, so a user with no families also stops
            // here.
            if (null == userInfo || userInfo.family_info_details.isEmpty()) return@safeLaunch
            // 3、预取房间信息
            val roomInfo = repository.preLoadRoomInfo(userInfo.family_info_details[0].family_id)
            // 4、存储数据
            AppState.userInfo = userInfo
            AppState.rooms = roomInfo
        }
    }

    fun onEvent(e: SplashEvent) {
        when (e) {
            is SplashEvent.CountDownRequested -> countDown()
        }
    }

    /**
     * The countdown is collected on viewModelScope, so it stops when the view model is cleared.
     */
    private fun countDown() {
        countDownJob = countDownFlowWithCount(count = 3)
            .flowOn(Dispatchers.Main)
            .onEach { time ->
                mutableState.update {
                    it.copy(countDownNum = "$time")
                }
            }
            .onCompletion { cause ->
                // 倒计时结束的时候, 跳转到下一个界面
                if (cause == null) skipCountDown()
            }
            .launchIn(viewModelScope)
    }

    /**
     * Cancelling the job makes onCompletion receive a CancellationException, so a manual skip does
     * not trigger a second route emission from the countdown.
     */
    fun skipCountDown() {
        countDownJob?.let {
            if (it.isActive) {
                it.cancel()
            }
        }
        // 发送路由
        viewModelScope.safeLaunch {
            val loginInfo = repository.loadLoginInfo()
            // Routing reads the login records itself rather than relying on the preload.
            if (loginInfo.isEmpty()) {
                mutableRoutes.emitArray(SplashRoute.GuideRoute)
            } else {
                mutableRoutes.emitArray(SplashRoute.MainRoute)
            }
        }
    }
}
