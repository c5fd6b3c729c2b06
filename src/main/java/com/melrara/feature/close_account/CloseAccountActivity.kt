/*
 * Lets the user request account closure: tapping the label opens a confirmation dialog, confirming
 * sends an apply event to the view model, and a true applyResult in its observed state shows a
 * toast, waits three seconds, then finishes with RESULT_OK. A false result changes nothing on
 * screen.
 */
package com.melrara.feature.close_account

import android.app.Activity
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import feature.closeaccount.CloseAccountEvent
import feature.closeaccount.CloseAccountState
import feature.closeaccount.CloseAccountViewModel
import com.melrara.base.ui.BaseActivity
import com.melrara.router.R
import app.binding.ItemInfoBinding
import app.dialog.CommonAlertDialog
import kotlinx.coroutines.delay
import app.util2.getSafeString
import app.util2.immersiveStatusBar
import app.util2.observeState
import app.util2.safeLaunch
import app.util2.showToast

class CloseAccountActivity : BaseActivity<ItemInfoBinding>() {
    private val viewModel by viewModels<CloseAccountViewModel>()

    override fun initParams() {
    }

    override fun initData() {
        immersiveStatusBar(this)
        applyStatusBarStyle()
        setTitleBar(getSafeString(R.string.settings_close_account))
    }

    override fun initView() {
        viewBinding.labelText.setOnClickListener {
            showConfirmDialog()
        }
    }

    override fun initListener() {
        viewModel.applyResultState.observeState(this, CloseAccountState::applyResult) { result ->
            if (result) {
                showCloseSuccess()
            }
        }
    }

    /**
     * One dialog instance is created on first use and reused for every confirmation.
     */
    private val dialog by lazy{ CommonAlertDialog() }

    override fun onDestroy() {
        super.onDestroy()
        // Reading the lazy dialog here creates it even if it was never shown.
        dialog.reset()
    }

    private fun showConfirmDialog() {
        dialog.setContent(getSafeString(R.string.closed_worning))
            .setConfirmListener {
                // The dialog closes right after the event is posted; the outcome arrives later
                // through applyResultState.
                viewModel.onEvent(CloseAccountEvent.ApplyEvent)
                dialog.dismiss()
            }.setCancelListener {
                dialog.dismiss()
            }.show(supportFragmentManager)
    }

    private fun showCloseSuccess(){
        lifecycleScope.safeLaunch {
            this@CloseAccountActivity.showToast(
                getSafeString(R.string.apply_account_cancellation_only_success)
            )
            // lifecycleScope is cancelled when the activity is destroyed, so leaving within these
            // three seconds skips setResult and finish.
            delay(3000)
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    override fun createViewBinding(): ItemInfoBinding {
        return ItemInfoBinding.inflate(layoutInflater)
    }
}
