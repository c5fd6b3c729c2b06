/*
 * Holds the registration screen's input and UI state. Actions reach onEvent, which stores phone,
 * password and code in plain fields or starts one of two flows. The state flow carries button
 * enablement and countdown text, while messages carries one-off toast effects. fetchVerifyCode
 * requests a code and then runs a 60-step countdown, refusing to start while one is running.
 * register checks the fields in a fixed order before calling the use case.
 */
package app.register

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.util2.Logger
import app.util2.countDownFlowWithCount
import app.util2.createEventFlow
import app.util2.emitArray
import app.util2.safeLaunch
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.update

class RegisterViewModel(
    private val registerRepository: RegisterUseCase = RegisterUseCase(),
) : ViewModel() {

    /**
     * Written only by onEvent and read by register; they live outside state, so changing them
     * emits nothing.
     */
    private var phone = ""
    private var password = ""
    private var verifyCode = ""

    /**
     * Non-null and not completed means a countdown is running; fetchVerifyCode reads this to
     * refuse another request.
     */
    private var countdownJob: Job? = null

    private val mutableState: MutableStateFlow<RegisterState> = MutableStateFlow(RegisterState())
    val state = mutableState.asStateFlow()

    private val mutableMessages: MutableSharedFlow<List<RegisterEffect>> = createEventFlow()
    val messages = mutableMessages.asSharedFlow()

    /**
     * Agreement alone decides whether the register button is enabled; the field contents play no
     * part.
     */
    fun setAgreed(agreed: Boolean) {
        mutableState.update {
            it.copy(registerBtnEnable = agreed)
        }
    }

    fun fetchVerifyCode() {
        // Returns early while a countdown is still running, so no new code is requested until it
        // ends or fails.
        if (countdownJob != null && countdownJob?.isCompleted == false) {
            Logger.info(
                "fetchVerifyCode count down job running",
                "RegisterViewModel"
            )
            return
        }
        viewModelScope.safeLaunch {
            registerRepository.fetchVerifyCode()
            // The countdown starts only after the repository call returns, so a throwing call
            // leaves no countdown running.
            countdownJob = countDownFlowWithCount(count = 60)
                .flowOn(Dispatchers.IO)
                .onEach { msg ->
                    mutableState.update {
                        // Each emitted value becomes the countdown text as a string, and the fetch
                        // text stays hidden while values arrive.
                        it.copy(
                            verifyCodeCountDownMsg = msg.toString(),
                            showFetchVerifyCodeText = false
                        )
                    }
                }
                // An error ends the countdown as its last tick does: the completion below clears it
                // and shows the fetch text again so the user can retry.
                .catch {}
                .onCompletion { cause ->
                    if (cause == null) {
                        // Runs only on a normal end; cancellation, such as when viewModelScope is
                        // cleared, passes a cause and leaves the state as it was.
                        mutableState.update {
                            it.copy(
                                verifyCodeCountDownMsg = "",
                                showFetchVerifyCodeText = true
                            )
                        }
                    }
                }.launchIn(viewModelScope)
        }
    }

    fun register() {
        viewModelScope.safeLaunch {
            // Checks run phone, then password, then code; only the first empty one is reported,
            // and the repository is then not called.
            if (phone.isEmpty()) {
                mutableMessages.emitArray(*arrayOf(RegisterEffect.ShowToast("手机号不可为空")))
                return@safeLaunch
            }
            if (password.isEmpty()) {
                mutableMessages.emitArray(*arrayOf(RegisterEffect.ShowToast("密码不可为空")))
                return@safeLaunch
            }
            if (verifyCode.isEmpty()) {
                mutableMessages.emitArray(*arrayOf(RegisterEffect.ShowToast("验证码不可为空")))
                return@safeLaunch
            }
            registerRepository.register(phone, password, verifyCode)
        }
    }

    fun onEvent(registerEvent: RegisterAction) {
        // The Update actions only store their value and emit no state.
        when (registerEvent) {
            is RegisterAction.Dismiss -> {
                // 提交注册
                register()
            }

            is RegisterAction.UpdatePassword -> {
                password = registerEvent.password
            }

            is RegisterAction.UpdateContent -> {
                phone = registerEvent.content
            }

            is RegisterAction.UpdateVerifyCode -> {
                verifyCode = registerEvent.verifyCode
            }

            is RegisterAction.Submit -> {
                // 获取验证码
                fetchVerifyCode()
            }

            is RegisterAction.UpdateAgreement -> {
                setAgreed(registerEvent.agreed)
            }
        }
    }

    companion object
}
