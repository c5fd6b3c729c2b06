/*
 * Shows a help screen whose service phone number comes from HelpFeedbackViewModel state and is
 * written into titleText. Tapping the left panel dials whatever text titleText holds at that
 * moment, and tapping the right panel only shows a long toast.
 */
package com.melrara.feature.help

import android.view.View
import android.widget.Toast
import androidx.activity.viewModels
import app.binding.SplitPanelBinding
import app.help.HelpFeedbackState
import app.help.HelpFeedbackViewModel
import app.util2.dialPhone
import app.util2.getSafeString
import app.util2.observeState
import app.util2.setTextSafely
import app.util2.showToast
import com.melrara.base.ui.BaseImmersiveStatusActivity

class HelpFeedBackActivity : BaseImmersiveStatusActivity<SplitPanelBinding>() {

    private val viewModel: HelpFeedbackViewModel by viewModels()

    fun onCopyClick(view: View) {
        dialPhone(this@HelpFeedBackActivity, viewBinding.titleText.text.toString())
    }

    fun onCallClick(view: View) {
        showToast(getSafeString(R.string.toast_no_support_tell), Toast.LENGTH_LONG)
    }

    override fun createViewBinding() = SplitPanelBinding.inflate(layoutInflater)

    override fun initParams() {}

    override fun initView() {
        viewBinding.leftPanel.setOnClickListener { onCopyClick(it) }
        viewBinding.rightPanel.setOnClickListener { onCallClick(it) }
    }

    /**
     * The title comes from a fixed string resource, while the number is observed from state.
     */
    override fun initData() {
        showTip(getSafeString(R.string.help_info))
    }

    override fun initListener() {
        // Each new serviceTel value replaces the displayed number, which is also what a left-panel
        // tap dials.
        viewModel.state.observeState(this, HelpFeedbackState::serviceTel) {
            viewBinding.titleText.setTextSafely(it)
        }
    }
}
