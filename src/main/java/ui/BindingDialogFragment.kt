/*
 * Base DialogFragment that builds its view from a ViewBinding the subclass supplies, then runs
 * initView, initData and initListener in that order once the view exists. onCreateView stores the
 * binding, so reading binding or viewBinding before then throws; isBindingInitialized lets callers
 * check first. onStart stretches the dialog window to full width and sets its height to the
 * display's pixel height.
 */
package ui

import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.viewbinding.ViewBinding

/**
 * 使用 ViewBinding 的 [DialogFragment]
 */
abstract class BindingDialogFragment<VB : ViewBinding> : DialogFragment() {
    lateinit var viewBinding: VB

    val binding: VB get() = viewBinding

    abstract fun initData()

    abstract fun initView()
    abstract fun createBinding(inflater: LayoutInflater, container: ViewGroup?): VB
    abstract fun initListener()
    override fun onStart() {
        super.onStart()
        var dm = DisplayMetrics()
        activity?.windowManager?.defaultDisplay?.getMetrics(dm)
        val dialogWindow = dialog?.window
        // Done in onStart because the dialog's window exists by then.
        dialogWindow?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, dm.heightPixels)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initData()
        initListener()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
       viewBinding = createBinding(inflater, container)
        return  viewBinding.root
    }

    fun isBindingInitialized(): Boolean = ::viewBinding.isInitialized
}
