/*
 * Turns the locally stored login record into screen state and one-shot items. fetchLoginInfo reads
 * the rows, keeps the first as loginEntity, and publishes a masked phone, a display name and a
 * header picture through state. modifyName emits only after that fetch has cached an entity, so
 * FetchLoginInfo must run first or ModifyName does nothing.
 */
package app.mydetail

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.util2.createEventFlow
import app.util2.emitArray
import app.util2.maskPhoneNumber
import app.util2.safeLaunch
import com.melrara.base.bean.LoginEntity
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

class MyDetailViewModel(
    private val repository: MyDetailRepository = MyDetailRepository(),
) : ViewModel() {

    /**
     * Cached first login row; it is null until a fetch finds a row and is never set back to null.
     */
    private var loginEntity: LoginEntity? = null

    private val mutableState = MutableStateFlow(MyDetailState())
    val state = mutableState.asStateFlow()
    private val mutableItems = createEventFlow<List<MyDetailItem>>()
    val items = mutableItems.asSharedFlow()

    fun fetchLoginInfo() {
        viewModelScope.safeLaunch {
            val list = repository.fetchLoginInfo()
            // A null or empty result leaves both the state and the cached entity unchanged.
            if (!list.isNullOrEmpty()) {
                loginEntity = list[0]
                val phone = loginEntity!!.phone
                val maskPhoneNumber = phone.maskPhoneNumber()
                val nickName = loginEntity?.nickName
                // Without a nickname the masked phone number is shown as the name
                val name = if (nickName.isNullOrEmpty()) maskPhoneNumber else loginEntity!!.nickName
                mutableState.update {
                    it.copy(phone = maskPhoneNumber, nickName = name ?: "",
                        headerPic = loginEntity?.headerPic ?: "")
                }
            }
        }
    }

    fun modifyName() {
        viewModelScope.safeLaunch {
            // Emits nothing while no login row has been cached.
            loginEntity?.let {
                mutableItems.emitArray(MyDetailItem.LoginInfoItem(it))
            }
        }
    }

    fun onEvent(event: MyDetailEvent) {
        when (event) {
            is MyDetailEvent.FetchLoginInfo -> fetchLoginInfo()
            is MyDetailEvent.ModifyName -> modifyName()
        }
    }

}
