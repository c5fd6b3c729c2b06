/*
 * Drives a phone-and-SMS-code login screen. Values the view renders go through a StateFlow of
 * LoginState, and one-off instructions go through an event flow carrying LoginEvent lists. The
 * view forwards input through onEvent, which fills private fields for phone, code and protocol
 * agreement that later calls read. fetchVerifyCode requests a code and starts a 60-step countdown
 * whose job gates further requests. login validates those fields, brackets the request with Toggle
 * events, and on success stores the phone for the next prefill.
 */
package app.login

import android.content.Intent
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.util2.getSafeString
import app.util2.KvStore
import app.util2.Logger
import app.util2.countDownFlowWithCount
import app.util2.createEventFlow
import app.util2.emitArray
import app.util2.isValidPhoneNumber
import app.util2.safeLaunch
import com.melrara.base.bean.isSuccess
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.update

class LoginViewModel(private val loginRepository: LoginRepository = LoginRepository()) : ViewModel() {
    private val mutableUiState = MutableStateFlow(LoginState())
    val uiState = mutableUiState.asStateFlow()

    private val mutableMessages = createEventFlow<List<LoginEvent>>()
    val messages = mutableMessages.asSharedFlow()

    private var phone = ""
    private var verifyCode = ""
    /**
     * Until this is true, login stops with a Back event. It is set by parseIntent or by a
     * LoadingChanged side effect.
     */
    private var agreedProtocol = false

    /**
     * Stays null until a code request succeeds, so the first request is never gated.
     */
    private var countDownJob: Job? = null


    init {
        fetchPrePhone()
    }

    /**
     * An empty stored value leaves prePhone at LoginState's default.
     */
    fun fetchPrePhone() {
        viewModelScope.safeLaunch {
            val prePhone = KvStore.getString("prePhone")
            if (prePhone.isNotEmpty()) {
                mutableUiState.update {
                    it.copy(prePhone = prePhone)
                }
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        countDownJob?.cancel()
    }

    fun fetchVerifyCode() {
        // A job that exists and has not completed means a countdown is still running, so the
        // request is dropped. A null or finished job lets it through.
        if (countDownJob != null && !countDownJob!!.isCompleted) {
            Logger.info("fetchVerifyCode count down job running", "IotLogin")
            return
        }

        viewModelScope.safeLaunch {
            val bean = loginRepository.fetchVerifyCode(phone)
            // On failure, no message is emitted and no countdown starts, so the gate above stays
            // open.
            if (!bean.isSuccess()) {
                return@safeLaunch
            }

            mutableMessages.emitArray(
                LoginEvent.ShowMessage(
                    getSafeString(R.string.fetch_verify_code_success)
                )
            )

            // Each count from the flow is written as text into verifyCodeCountDownText, and the
            // stored job is what the guard above checks.
            countDownJob = countDownFlowWithCount(count = 60)
                .flowOn(Dispatchers.IO)
                .onEach { count ->
                    mutableUiState.update { it.copy(verifyCodeCountDownText = count.toString()) }
                }
                .onCompletion {
                    // When the countdown ends (or stops), a Submit event lets the button offer a
                    // new code.
                    mutableMessages.emitArray(LoginEvent.Submit)
                }
                .launchIn(viewModelScope)
        }
    }

    fun login() {
        viewModelScope.safeLaunch {
            if (!verifyLoginRule()) {
                return@safeLaunch
            }

            // Toggle(false) at the end runs whether login returned a result or null, so the
            // true/false pair always closes.
            mutableMessages.emitArray(LoginEvent.Toggle(true))
            // A non-null result counts as success. The saved telnumber is what fetchPrePhone reads
            // back as prePhone.
            loginRepository.login(phone, verifyCode)?.also {
                mutableMessages.emitArray(LoginEvent.Dismiss)
                KvStore.putBoolean("privacyProtocol", true)
                KvStore.putString("prePhone", it.telnumber)
            }
            mutableMessages.emitArray(LoginEvent.Toggle(false))
        }
    }

    fun parseIntent(intent: Intent) {
        // Only an extra that is present and true marks agreement. A false or missing extra leaves
        // the current value.
        if (intent.hasExtra("agreeProtocol") && intent.getBooleanExtra("agreeProtocol", false)) {
            viewModelScope.safeLaunch {
                agreedProtocol = true
                mutableMessages.emitArray(LoginEvent.Reset)
            }
        }
    }

    fun updatePhone(phone: String) {
        this.phone = phone
        // Enablement is recomputed on every call, so clearing the field (an empty string) turns
        // the fetch control off again.
        if (phone.isNotEmpty() && phone.isValidPhoneNumber()) {
            mutableUiState.update { it.copy(fetchVerifyCodeTvEnable = true) }
        } else {
            mutableUiState.update { it.copy(fetchVerifyCodeTvEnable = false) }
        }
    }


    /**
     * Routing goes by case as written: Close runs login, SmsContent sets the phone, and
     * LoadingChanged sets protocol agreement.
     */
    fun onEvent(event: LoginSideEffect) {
        when(event) {
            is LoginSideEffect.Close -> login()
            is LoginSideEffect.SmsContent -> updatePhone(event.content)
            is LoginSideEffect.VerifyCodeFilled -> verifyCode = event.verifyCode
            is LoginSideEffect.LoadingChanged -> agreedProtocol = event.status
            is LoginSideEffect.Retry -> fetchVerifyCode()
            is LoginSideEffect.LaunchIntent -> parseIntent(event.intent)
        }
    }

    /**
     * Checks run in order, and the first failure emits its message and returns. An empty phone
     * with an empty code therefore reports only the phone, and agreement is checked last.
     */
    private suspend fun verifyLoginRule(): Boolean {
        if (phone.isEmpty()) {
            mutableMessages.emitArray(
                LoginEvent.ShowMessage(
                    getSafeString(R.string.input_phone_null)
                )
            )
            return false
        }

        if (!phone.isValidPhoneNumber()) {
            mutableMessages.emitArray(
                LoginEvent.ShowMessage(
                    getSafeString(R.string.input_phone_rule_error)
                )
            )
            return false
        }

        if (verifyCode.isEmpty()) {
            mutableMessages.emitArray(
                LoginEvent.ShowMessage(
                    getSafeString(R.string.input_verify_code_null)
                )
            )
            return false
        }

        if (!agreedProtocol) {
            mutableMessages.emitArray(LoginEvent.Back)
            return false
        }

        return true
    }
}
