/*
 * Drives the nickname editing screen. onEvent routes a loaded login entity into state and a
 * submitted nickname into validation and a repository call. Outcomes surface through state and a
 * message flow. The entity must be loaded before submitting, because confirmModify builds the
 * request from it.
 */
package app.modifyinfo

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.devicelist.api.ApiResult
import app.util2.createEventFlow
import app.util2.emitArray
import app.util2.safeLaunch
import com.melrara.base.bean.LoginEntity
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

internal class ModifyViewModel(private val repository: ModifyRepository = ModifyRepository()) :
    ViewModel() {
    private val mutableState = MutableStateFlow(ModifyState())
    val state = mutableState.asStateFlow()

    private val messageChannel = createEventFlow<List<ModifyMessage>>()
    val messages = messageChannel.asSharedFlow()

    /**
     * Source for the request body; null until LoginLoaded arrives.
     */
    private var loginEntity: LoginEntity? = null

    fun onEvent(event: ModifyEvent) {
        when (event) {
            is ModifyEvent.LoginLoaded -> updateLoginEntity(event.loginEntity)
            is ModifyEvent.NicknameSubmitted -> confirmModify(event.input)
        }
    }

    fun updateLoginEntity(entity: LoginEntity?) {
        loginEntity = entity
        mutableState.update {
            it.copy(initContent = entity?.nickName.orEmpty())
        }
    }

    /**
     * 修改昵称
     */
    fun confirmModify(input: String) {
        viewModelScope.safeLaunch {
            // Only a zero-length string is rejected here; the error goes out through messages and
            // state is unchanged.
            if (input.isEmpty()) {
                messageChannel.emitArray(ModifyMessage.ErrorMessage("名字不可为空"))
                return@safeLaunch
            }
            val nicknameBefore = loginEntity?.nickName.orEmpty()
            // An unchanged name, such as stored "Ann" and input "Ann", counts as success without
            // any request.
            if (input == nicknameBefore) {
                mutableState.update { it.copy(modifySuccess = true) }
                return@safeLaunch
            }
            // With no loaded entity this is null, the repository returns null, and modifySuccess
            // stays false.
            val loginEntity2 = loginEntity?.copy(nickName = input)
            val result = repository.commitModifyInfo(loginEntity2)
            // Any other result, including null, leaves modifySuccess false and emits no message.
            if (result is ApiResult.Success) {
                mutableState.update { it.copy(modifySuccess = true) }
            }
        }
    }
}
