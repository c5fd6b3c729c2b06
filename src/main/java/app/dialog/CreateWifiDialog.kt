/*
 * Shows a full-screen, non-cancelable progress dialog driven by a 60-step countdown. When the
 * countdown ends or fails, it calls a timeout block supplied by the caller. startCountDown
 * collects the countdown flow in the fragment's lifecycleScope and keeps the resulting job.
 * dismissAndStop dismisses the dialog and then cancels that job.
 */
package app.dialog

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.WindowManager.LayoutParams
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import app.binding.ProgressItemBinding
import app.util2.cancelJob
import app.util2.countDownFlowWithCount
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import ui.BindingDialogFragment

class CreateWifiDialog : BindingDialogFragment<ProgressItemBinding>() {

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): ProgressItemBinding {
        return ProgressItemBinding.inflate(inflater, container, false)
    }

    /**
     * Holds the latest countdown so dismissAndStop can cancel it. A second startCountDown replaces
     * this reference without cancelling the earlier job.
     */
    private var countdownJob: Job? = null

    private var onTimeout: () -> Unit = CreateWifiNoOpAction
    private object CreateWifiNoOpAction : () -> Unit {
        override fun invoke() {
        }
    }

    override fun initView() {
        val dialogWindow = dialog?.window ?: return
        dialogWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val params: LayoutParams = dialogWindow.attributes
        // 设置宽
        params.width = LayoutParams.MATCH_PARENT
        // 设置高
        params.height = LayoutParams.MATCH_PARENT
        // 设置生效
        dialogWindow.attributes = params
        // 居中显示
        dialogWindow.setGravity(Gravity.CENTER)
        dialog?.setCancelable(false)
        dialog?.setOnKeyListener { di, i, event -> isBackKey(di, i, event) }

    }


    override fun initListener() {
    }

    override fun initData() {
    }

    fun dismissAndStop() {
        if (dialog?.isShowing == true) {
            dismiss();
        }
        // Cancelling hands onCompletion a non-null cause, so onTimeout is not called on this path.
        countdownJob.cancelJob();
    }

    fun setOnTimeout(block: () -> Unit) {
        this.onTimeout = block;
    }

    fun show(fragmentManager: FragmentManager) {
        if (dialog?.isShowing == true) {
            return;
        }
        show(fragmentManager, CreateWifiDialog::class.simpleName)
    }

    /**
     * flowOn(Dispatchers.IO) moves only the upstream countdown. onEach, onCompletion and catch run
     * in lifecycleScope's context, so the binding must exist before the first value arrives. catch
     * sits after onCompletion, so it also receives errors thrown in onEach. On such a failure
     * onCompletion skips its call, so onTimeout runs once, from catch.
     */
    fun startCountDown() {
        //开始倒计时，共60次
        countdownJob = countDownFlowWithCount(
            count = 60
        ).flowOn(Dispatchers.IO).onEach {
            // Each value is subtracted from 60: a value of 60 gives progress 0, 15 gives 45, and 0
            // gives 60.
            binding.progressBar.progress = (60 - it).toInt();
        }.onCompletion {
            // The countdown ran out: onTimeout. Not when it is stopped (dismissAndStop) or fails.
            if (it == null) onTimeout()
        }.catch {
            // Runs when the flow fails.
            onTimeout();
        }.launchIn(lifecycleScope)
    }

    /**
     * 拦截返回键，弹窗不能通过返回键关闭
     */
    private fun isBackKey(
        di: DialogInterface,
        i: Int,
        keyEvent: KeyEvent
    ): Boolean {
        // Returns true for the back key so it is consumed. Other keys fall through.
        return i == KeyEvent.KEYCODE_BACK
    }

}
