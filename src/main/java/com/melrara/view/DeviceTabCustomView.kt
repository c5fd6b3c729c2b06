/*
 * Tab item view that inflates its layout into itself and exposes the binding so callers can fill
 * in the tab. The indicator dot starts gone, and hideIndicator can hide it again later.
 */
package com.melrara.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import app.binding.DeviceTabBinding
import app.util2.setVisibleOrGone

class DeviceTabCustomView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    val viewBinding: DeviceTabBinding

    init {
        val inflater = LayoutInflater.from(context)
        viewBinding = DeviceTabBinding.inflate(inflater, this, true)
        hideIndicator()
    }

    // 隐藏指示器的点
    fun hideIndicator() {
        viewBinding.tabItemIndicator.setVisibleOrGone(false)
    }


}
