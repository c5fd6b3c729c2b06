/*
 * Drives a screen that edits a single name field. The screen sends `EditAction` values to
 * `onEvent`. `Init` reads the edit type, ids and current text from the launching `Intent` and
 * fills `uiState` with the title, hint, text and length limit. `UpdateContent` tracks the typed
 * text and toggles the save button. `Save` picks a repository call by edit type and, on success,
 * emits `Refresh` on `options`. The private fields are shared by these steps, so `Init` must run
 * before `Save` for the type and ids to be set.
 */
package app.edit

import android.content.Intent
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.analytics.AnalyticsTracker
import app.util2.createEventFlow
import app.util2.emitArray
import app.util2.safeLaunch
import com.melrara.feature.edit.EditActivity
import com.melrara.base.bean.isSuccess
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

class EditViewModel : ViewModel() {

    /**
     * Render state for the screen, changed only through `update`, which swaps in a copied
     * `EditState`.
     */
    private val _uiState = MutableStateFlow(EditState())
    val uiState: StateFlow<EditState> = _uiState.asStateFlow()

    /**
     * One-off events kept apart from state; only a save with a successful result emits here.
     */
    private val _options = createEventFlow<List<EditEvent>>()
    val options = _options.asSharedFlow()

    private val repository = EditRepository()

    /**
     * -1 and "" mean "not supplied"; they stay that way until `loadFromIntent` finds the matching
     * extra.
     */
    private var editType = -1
    private var editContent = ""
    private var familyId = -1
    private var roomId = -1
    private var deviceUcode = ""
    private var deviceId = -1 //clientId

    /**
     * Started once per view model instance and tied to `viewModelScope`, so clearing the view
     * model cancels it.
     */
    init {
        viewModelScope.safeLaunch {
            repository.fetchToken()
        }
    }

    /**
     * When the result is not a success, nothing is emitted, so the screen gets no `Refresh`; the
     * analytics call also runs only after a success.
     */
    private suspend fun modifyHomeName() {
        val resultBean = repository.modifyHomeName(editContent, familyId)
        if (resultBean.isSuccess()) {
            _options.emitArray(EditEvent.Refresh)
            AnalyticsTracker.onHomeNameChanged()
        }
    }


    private suspend fun modifyRoomName() {
        val resultBean = repository.modifyDeviceName(editContent, roomId)
        if (resultBean.isSuccess()) {
            _options.emitArray(EditEvent.Refresh)
        }
    }

    private suspend fun addRoom() {
        val resultBean = repository.getEditInfo(editContent, familyId)
        if (resultBean.isSuccess()) {
            _options.emitArray(EditEvent.Refresh)
        }
    }

    private suspend fun modifyDeviceName() {
        val resultBean = repository.updateSetting(deviceUcode, deviceId, editContent, familyId)
        if (resultBean.isSuccess()) {
            _options.emitArray(EditEvent.Refresh)
        }
    }

    private suspend fun modifyClientName() {
        val resultBean = repository.updateInfoByType(deviceId, editContent)
        if (resultBean.isSuccess()) {
            _options.emitArray(EditEvent.Refresh)
        }
    }


    /**
     * An empty string turns the save button off, while any other text, even " ", turns it on. The
     * text is stored either way, which is why `save` checks for empty again.
     */
    private fun updateEditContent(content: String) {
        if (content.isEmpty()) {
            _uiState.update { it.copy(saveBtnEnable = false) }
        } else {
            _uiState.update { it.copy(saveBtnEnable = true) }
        }
        editContent = content
    }

    /**
     * Each extra is read only if present, so an absent extra keeps the field's earlier value. For
     * example, a second `Init` without `ROOM_ID` keeps the old `roomId`.
     */
    private fun loadFromIntent(intent: Intent) {
        if (intent.hasExtra(EditActivity.EDIT_TYPE)) {
            editType = intent.getIntExtra(EditActivity.EDIT_TYPE, -1)
        }
        if (intent.hasExtra(EditActivity.EDIT_CONTENT_TAG)) {
            editContent = intent.getStringExtra(EditActivity.EDIT_CONTENT_TAG).orEmpty()
        }
        if (intent.hasExtra(EditActivity.FAMILY_ID)) {
            familyId = intent.getIntExtra(EditActivity.FAMILY_ID, -1)
        }
        if (intent.hasExtra(EditActivity.ROOM_ID)) {
            roomId = intent.getIntExtra(EditActivity.ROOM_ID, -1)
        }
        if (intent.hasExtra(EditActivity.DEVICE_UCODE_TAG)) {
            deviceUcode = intent.getStringExtra(EditActivity.DEVICE_UCODE_TAG).orEmpty()
        }

        if (intent.hasExtra(EditActivity.DEVICE_ID)) {
            deviceId = intent.getIntExtra(EditActivity.DEVICE_ID, -1)
        }
        var titleId = -1
        var nameId = -1
        var hintTextId = -1
        // 7 stays the limit for the two room-related types, since only the home (30) and
        // device/client (25) branches override it. An unmatched type leaves all resource ids at
        // -1.
        var maxLens = 7
        when (editType) {
            EditActivity.EDIT_HOME -> {
                titleId = R.string.edit_home_name
                nameId = R.string.my_home
                hintTextId = R.string.edit_home_name_et
                maxLens = 30
            }
            EditActivity.EDIT_ROOM -> {
                titleId = R.string.edit_home_room
                nameId = R.string.add_room_default
                hintTextId = R.string.edit_home_room_et
            }
            EditActivity.DEVICE -> {
                titleId = R.string.add_room
                nameId = R.string.add_room_default
                hintTextId = R.string.edit_home_room_et
            }
            EditActivity.EDIT_DEVICE,
            EditActivity.EDIT_CLIENT -> {
                titleId = R.string.edit_device_name
                nameId = R.string.no_name
                hintTextId = R.string.edit_device_name_et
                maxLens = 25
            }
        }

        // `saveBtnEnable` is not set here; it keeps its current value until the first
        // `UpdateContent`.
        _uiState.update {
            it.copy(
                titleId = titleId,
                nameId = nameId,
                content = editContent,
                hintTextId = hintTextId,
                maxLens = maxLens
            )
        }
    }

    fun onEvent(event: EditAction) {
        when (event) {
            is EditAction.Init -> loadFromIntent(event.intent)
            EditAction.Save -> save()
            is EditAction.UpdateContent -> updateEditContent(event.content)
        }
    }

    /**
     * Each call that passes the empty check launches its own coroutine, so repeated taps can send
     * repeated requests.
     */
    private fun save() {
        if (editContent.isEmpty()) return
        viewModelScope.safeLaunch {
            // The `when` has no else branch, so an unmatched `editType` launches a coroutine that
            // makes no call.
            when (editType) {
                EditActivity.EDIT_HOME -> modifyHomeName()
                EditActivity.EDIT_ROOM -> modifyRoomName()
                EditActivity.EDIT_DEVICE -> modifyDeviceName()
                EditActivity.DEVICE -> addRoom()
                EditActivity.EDIT_CLIENT -> modifyClientName()
            }
        }
    }

}
