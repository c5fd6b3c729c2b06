/*
 * Dialog that shows a loading view and a message from a lazily inflated DialogLoadingBinding.
 * onCreate sets the binding root as the content, then setupWindow applies the stored message and
 * the window layout. setMessage works before or after that, because it writes both the field and
 * the text view. show and dismiss also call smoothToShow and smoothToHide on the loading view
 * around the dialog's own calls.
 */
package ui

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import app.util2.setTextSafely
import com.melrara.base.R
import databinding.DialogLoadingBinding

class LoadingDialog(context: Context) : Dialog(context) {
    private var message = ""

    private val bindingLazy = lazy { DialogLoadingBinding.inflate(layoutInflater) }
    val viewBinding get() = bindingLazy.value

    private fun setupWindow() {
        viewBinding.dialogLoadingTv.setTextSafely(message)
        // Without a window, only the text is set.
        val window = window ?: return
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val params = window.attributes
        params.width = ViewGroup.LayoutParams.MATCH_PARENT
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT
        window.attributes = params
        window.setGravity(Gravity.CENTER)
        window.setWindowAnimations(R.style.LoadingDialogStyle)
    }

    fun setMessage(msg: String) {
        message = msg
        viewBinding.dialogLoadingTv.setTextSafely(msg)
    }

    override fun dismiss() {
        viewBinding.loadingView.smoothToHide()
        super.dismiss()
    }

    /**
     * 显示Dialog处理
     */
    override fun show() {
        // Returns early when the loading view already reports itself shown, so a repeated show
        // does nothing more.
        if (viewBinding.loadingView.isShown) return
        viewBinding.loadingView.smoothToShow()
        if (isShowing) {
            return
        }
        super.show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(viewBinding.root)
        setCancelable(true)
        setupWindow()
    }
}
