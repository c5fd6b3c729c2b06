/*
 * Collects a device name in a full-screen dialog anchored to the bottom, with an input field and
 * clear, cancel and confirm controls. The caller passes the current name as the "content" argument
 * and registers a callback with setOnNameConfirmedListener. initListener fills in the field, puts
 * the cursor at the end and asks for the keyboard. Confirm rejects blank input with a toast;
 * otherwise it closes the dialog and then hands the text to the callback.
 */
package app.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import app.R
import app.binding.InputRowBinding
import app.util2.Logger
import app.util2.delayLaunch
import app.util2.setTextSafely
import app.util2.showToast
import com.melrara.base.BaseApplication
import ui.BindingDialogFragment

class EditDeviceNameDialog : BindingDialogFragment<InputRowBinding>() {
    private var onNameConfirmed: ((String) -> Unit)? = null
    /**
     * It is taken from the application context, so it is available before the fragment is
     * attached. The nullable cast lets the keyboard calls be skipped when the service is absent.
     */
    private val inputMethodManager = BaseApplication.getAppContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?

    override fun initData() {
        // The clear, cancel and confirm actions are bound to iconImage, titleText and
        // descriptionText respectively.
        binding.iconImage.setOnClickListener(onClearClick())
        binding.titleText.setOnClickListener(onCancelClick())
        binding.descriptionText.setOnClickListener(onConfirmClick())
    }

    override fun initView() {
        dialog?.window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            val params = attributes
            params.width = ViewGroup.LayoutParams.MATCH_PARENT
            params.height = ViewGroup.LayoutParams.MATCH_PARENT
            attributes = params
            setGravity(Gravity.BOTTOM)
            setWindowAnimations(R.style.anim_transform)
        }
    }

    override fun initListener() {
        // Without a "content" argument the field stays empty and no keyboard is requested.
        arguments?.getString("content")?.let {
            binding.inputEdit.setTextSafely(it)
            // This places the cursor after the last character: for "Lamp" the selection is 4.
            binding.inputEdit.setSelection(it.length)
            showSoftKeyboard()
        }
    }

    /**
     * Every dismiss call hides the keyboard first, including cancel and confirm through
     * dismissIfShowing.
     */
    override fun dismiss() {
        hideSoftKeyboard()
        super.dismiss()
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.apply {
            // With ADJUST_RESIZE the window shrinks for the keyboard, so the bottom-anchored
            // content stays above it.
            setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
            // The full-screen size is applied again every time the dialog starts.
            setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
    }

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): InputRowBinding =
        InputRowBinding.inflate(inflater, container, false)

    fun dismissIfShowing() {
        if (dialog?.isShowing == true) {
            dismiss()
        }
    }

    fun setOnNameConfirmedListener(listener: ((String) -> Unit)) {
        this.onNameConfirmed = listener
    }

    /**
     * 显示提示框
     */
    fun show(manager: FragmentManager) {
        show(manager, EditDeviceNameDialog::class.simpleName)
    }

    fun showSoftKeyboard() {
        Logger.info("showSoftKeyboard isVisible: $isVisible", tag = "editDeviceNameDialog")
        // Not ready to show the keyboard yet, retry shortly
        if (!isAdded || !isVisible) {
            // Retries every 100 until the fragment is added and visible, with no limit on the
            // number of attempts.
            lifecycleScope.delayLaunch(100) {
                showSoftKeyboard()
            }
            return
        }
        binding.inputEdit.apply {
            // The field must be focusable and hold focus before showSoftInput, which attaches the
            // keyboard to the focused view.
            isFocusable = true
            isFocusableInTouchMode = true
            requestFocus()
        }
        lifecycleScope.delayLaunch(100) {
            inputMethodManager?.showSoftInput(binding.inputEdit, InputMethodManager.SHOW_FORCED)
        }
    }

    fun hideSoftKeyboard() {
        // The keyboard is hidden using the field's window token.
        inputMethodManager?.hideSoftInputFromWindow(binding.inputEdit.windowToken, 0)
    }

    private fun onClearClick() = View.OnClickListener {
        binding.inputEdit.setTextSafely("")
    }

    private fun onCancelClick() = View.OnClickListener {
        dismissIfShowing()
    }

    private fun onConfirmClick() = View.OnClickListener {
        val name = binding.inputEdit.text.toString()
        // isBlank rejects both "" and whitespace-only input such as "  ", and the dialog stays
        // open.
        if (name.isBlank()) {
            showToast(getString(R.string.edit_device_name_hint))
            return@OnClickListener
        }
        // The dialog closes first, which also hides the keyboard, and then the callback runs. The
        // callback gets the text as typed, so " Lamp " keeps its spaces.
        dismissIfShowing()
        onNameConfirmed?.invoke(name)
    }

    companion object
}
