/*
 * Hosts a one-field text editor whose logic lives in EditViewModel. initView passes the launching
 * intent to the view model as Init, then forwards each Save tap and each text change as actions.
 * initListener observes single slices of uiState to set the title, label, hint, text, cursor,
 * length limit and top-bar colour. A Refresh event on options ends the screen with RESULT_OK.
 */
package com.melrara.feature.edit

import android.app.Activity
import android.text.InputFilter
import androidx.activity.viewModels
import app.binding.EditFieldBinding
import app.edit.EditAction
import app.edit.EditEvent
import app.edit.EditState
import app.edit.EditViewModel
import app.util2.addOnTextChangedListener
import app.util2.getSafeString
import app.util2.observeEvent
import app.util2.observeState
import app.util2.observeStateTwoProps
import app.util2.setTextSafely
import com.melrara.base.ui.BaseImmersiveStatusActivity

class EditActivity : BaseImmersiveStatusActivity<EditFieldBinding>() {

    /**
     * Keys for extras that callers put on the intent which initView hands to the view model.
     */
    companion object {
        const val EDIT_TYPE = "edit_type"
        const val EDIT_CONTENT_TAG = "edit_content"
        const val FAMILY_ID = "family_id"
        const val ROOM_ID = "room_id"
        const val DEVICE_UCODE_TAG = "device_ucode"
        const val DEVICE_ID = "device_id"

        /** edit_type values the callers send: home name, room name, device name, a new room, client name */
        const val EDIT_HOME = 1
        const val EDIT_ROOM = 2
        const val EDIT_DEVICE = 3
        const val DEVICE = 4
        const val EDIT_CLIENT = 5
    }

    private val viewModel: EditViewModel by viewModels()

    override fun createViewBinding() = EditFieldBinding.inflate(layoutInflater)

    override fun initParams() {}

    override fun initView() {
        val intent = intent
        // Init is sent before any listener is attached, so it reaches the view model ahead of
        // every Save or UpdateContent.
        viewModel.onEvent(EditAction.Init(intent))
        setMoreClickListener { viewModel.onEvent(EditAction.Save) }
        // Each edit sends the whole current text, not just the change.
        viewBinding.inputField.addOnTextChangedListener { s, _, _, _ ->
            viewModel.onEvent(EditAction.UpdateContent(s.toString()))
        }
    }

    override fun initData() {}

    override fun initListener() {
        viewModel.uiState.observeStateTwoProps(this, EditState::titleId, EditState::nameId) { titleId, nameId ->
            showTip(getSafeString(titleId), showRight = true, rightText = getSafeString(R.string.save))
            viewBinding.labelText.setTextSafely(getSafeString(nameId))
        }
        viewModel.uiState.observeState(this, EditState::content) {
            viewBinding.inputField.setTextSafely(it)
            // The cursor goes to the end of the text, so content of 7 characters puts it at index
            // 7.
            viewBinding.inputField.setSelection(it.length)
        }
        viewModel.uiState.observeState(this, EditState::saveBtnEnable) {
            // Only the colour follows saveBtnEnable; the Save listener from initView stays
            // attached either way.
            setTopBarColor(color = resources.getColor(if (it) R.color.bgBottomColor else R.color.colorBtnDisabled))
        }
        viewModel.uiState.observeState(this, EditState::hintTextId) {
            viewBinding.inputField.hint = getSafeString(it)
        }
        viewModel.uiState.observeState(this, EditState::maxLens) {
            applyMaxLength(it)
        }
        viewModel.options.observeEvent(this) { event: EditEvent ->
            if (event is EditEvent.Refresh) {
                setResult(Activity.RESULT_OK)
                finish()
            }
        }
    }


    private fun applyMaxLength(maxLength: Int) {
        // Replaces every filter on the field with this one limit; with a limit of 20, a 21st typed
        // character is dropped.
        viewBinding.inputField.filters = arrayOf(InputFilter.LengthFilter(maxLength))
    }

}
