/*
 * Bottom-anchored dialog for editing a nickname through ModifyViewModel. When the view is set up,
 * it sends LoginLoaded with the LoginEntity taken from the fragment arguments. The view model's
 * state then fills the edit box through initContent. The confirm click sends the current text as
 * NicknameSubmitted. The dialog closes only once the state reports modifySuccess, and error
 * messages appear as toasts.
 */
package app.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.WindowManager
import androidx.lifecycle.ViewModelProvider
import app.R
import app.binding.InputFormBinding
import app.modifyinfo.ModifyEvent
import app.modifyinfo.ModifyMessage
import app.modifyinfo.ModifyState
import app.modifyinfo.ModifyViewModel
import app.util2.observeEvent
import app.util2.observeState
import app.util2.setTextSafely
import app.util2.showToast
import com.melrara.base.bean.LoginEntity
import ui.BindingDialogFragment

/**
 *修改信息对话框
 */
class ModifyInfoDialog : BindingDialogFragment<InputFormBinding>() {
    companion object {
        /**
         * This is the argument key the LoginEntity parcelable is read from. Nothing in this class
         * writes it, so the caller must put it in the arguments.
         */
        private const val LOGIN_ENTITY_KEY = "login_entity_key"
    }

    private val viewModel by lazy {
        // NewInstanceFactory.create builds a new instance that is not kept in a ViewModelStore. It
        // lives only as long as this fragment object and does not survive recreation.
        ViewModelProvider.NewInstanceFactory().create(ModifyViewModel::class.java)
    }

    override fun initData() {
        binding.titleText.setOnClickListener {
            dismiss()
        }

        binding.subtitleText.setOnClickListener {
            // The text is read at click time, and closing is left to the modifySuccess observer.
            viewModel.onEvent(ModifyEvent.NicknameSubmitted(binding.inputEdit.text.toString()))
        }
    }

    override fun initView() {
        val window = dialog?.window ?: return
        window.run {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            val params = attributes
            params.width = WindowManager.LayoutParams.MATCH_PARENT
            params.height = WindowManager.LayoutParams.MATCH_PARENT
            attributes = params
            setGravity(Gravity.BOTTOM)
            setWindowAnimations(R.style.AnimBottomInOut)
        }
        // The entity is null when there are no arguments or the key is absent.
        viewModel.onEvent(
            ModifyEvent.LoginLoaded(
                arguments?.getParcelable<LoginEntity>(
                    LOGIN_ENTITY_KEY
                )
            )
        )
    }

    override fun initListener() {
        //编辑框回显数据
        viewModel.state.observeState(this, ModifyState::initContent) { content ->
            binding.inputEdit.setTextSafely(content)
        }
        //修改任务成功之后，返回
        viewModel.state.observeState(this, ModifyState::modifySuccess) { success ->
            if (success) {
                // A false value leaves the dialog open.
                dismiss()
            }
        }
        //错误信息处理
        viewModel.messages.observeEvent(this) { message: ModifyMessage ->
            when (message) {
                is ModifyMessage.ErrorMessage -> {
                    // ErrorMessage is the only ModifyMessage case handled here.
                    showToast(message.msg)
                }
            }
        }
    }

    override fun createBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): InputFormBinding {
        return InputFormBinding.inflate(inflater, container, false)
    }
}
