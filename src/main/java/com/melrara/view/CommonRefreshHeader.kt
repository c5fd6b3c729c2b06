/*
 * Pull-to-refresh header for SmartRefreshLayout that shows the loading layout inflated from
 * LoadingBinding2 into itself. It keeps the base component's finish timing and ignores refresh
 * state changes, so the same view stays on screen through the whole pull.
 */
package com.melrara.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import app.binding.LoadingBinding2
import com.scwang.smart.refresh.layout.api.RefreshHeader
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.scwang.smart.refresh.layout.simple.SimpleComponent

class CommonRefreshHeader @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : SimpleComponent(context, attrs, defStyleAttr), RefreshHeader {

    init {
        val viewBinding: LoadingBinding2 = LoadingBinding2.inflate(LayoutInflater.from(context), this, true)
    }

    /**
     * Returns the base value, which SmartRefreshLayout uses as the delay in milliseconds before
     * the header closes.
     */
    override fun onFinish(refreshLayout: RefreshLayout, success: Boolean): Int {
        return super.onFinish(refreshLayout, success)
    }

    override fun onStateChanged(refreshLayout: RefreshLayout, oldState: RefreshState, newState: RefreshState) {
    }

}
