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

    companion object {
    }

    private val viewModel: EditViewModel by viewModels()

    override fun createViewBinding() = EditFieldBinding.inflate(layoutInflater)

    override fun initParams() {}

    override fun initView() {
        val intent = intent
        viewModel.onEvent(EditAction.Init(intent))
        setMoreClickListener { viewModel.onEvent(EditAction.MoreClick) }
        // Every edit sends the whole current text to the view model.
        viewBinding.editView.addOnTextChangedListener { s, _, _, _ ->
            viewModel.onEvent(EditAction.ContentChanged(s.toString()))
        }
    }

    override fun initData() {}

    override fun initListener() {
        viewModel.uiState.observeStateTwoProps(this, EditState::titleId, EditState::nameId) { titleId, nameId ->
            showTip(getSafeString(titleId), showRight = true, rightText = getSafeString(R.string.save))
            viewBinding.editNameTv.setTextSafely(getSafeString(nameId))
        }
        viewModel.uiState.observeState(this, EditState::content) {
            viewBinding.editView.setTextSafely(it)
            // Moves the cursor to the end of the new text; it has to run after the text is set,
            // because the selection is measured against that text.
            viewBinding.editView.setSelection(it.length)
        }
        viewModel.uiState.observeState(this, EditState::saveBtnEnable) {
            // The top bar colour shows whether saving is enabled.
            setTopBarColor(color = resources.getColor(if (it) R.color.bgBottomColor else R.color.colorBtnDisabled))
        }
        viewModel.uiState.observeState(this, EditState::hintTextId) {
            viewBinding.editView.hint = getSafeString(it)
        }
        viewModel.uiState.observeState(this, EditState::maxLens) {
            applyMaxLength(it)
        }
        viewModel.options.observeEvent(this) {
            if (it is EditEvent.Finish) {
                // The result is set before finish() so the calling screen receives RESULT_OK.
                setResult(Activity.RESULT_OK)
                finish()
            }
        }
    }


    private fun applyMaxLength(maxLength: Int) {
        // Replaces every existing filter on the field with this single length limit.
        viewBinding.editView.filters = arrayOf(InputFilter.LengthFilter(maxLength))
    }

}
