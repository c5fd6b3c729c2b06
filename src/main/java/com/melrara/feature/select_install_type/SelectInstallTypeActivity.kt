/*
 * Offers a choice between two installation guides. Each clickable view launches its guide activity
 * with empty extras and logs the error instead of throwing if the launch fails. It then reports a
 * device-type analytics event. A separate show event is reported on each onResume, so it fires
 * again whenever the user comes back from a guide.
 */
package com.melrara.feature.select_install_type

import android.content.Intent
import androidx.core.os.bundleOf
import app.binding.ItemDetailBinding
import com.melrara.R
import com.melrara.base.ui.BaseImmersiveStatusActivity
import com.melrara.feature.install_router_guide.AddSmartSocketGuideActivity
import com.melrara.feature.install_router_guide.InstallRouterGuideActivity
import app.util2.DeviceEventTracker
import app.util2.Logger

class SelectInstallTypeActivity : BaseImmersiveStatusActivity<ItemDetailBinding>() {

    override fun createViewBinding(): ItemDetailBinding {
        return ItemDetailBinding.inflate(layoutInflater)
    }

    override fun initParams() {
    }

    override fun initView() {
        // Opens the router guide; the tracker call after the block runs even when the launch
        // failed.
        viewBinding.idDetailValue.setOnClickListener {
            runCatching {
                val intent = Intent(this, InstallRouterGuideActivity::class.java)
                intent.putExtras(bundleOf())
                startActivity(intent)
                intent
            }.exceptionOrNull()?.let {
                Logger.e("safeStartActivity error", throwable = it)
            }
            DeviceEventTracker.reportDeviceTypeRouterShow()
        }
        // Same pattern for the smart socket guide, with its own tracker event.
        viewBinding.fuelDetailValue.setOnClickListener {
            runCatching {
                val intent = Intent(this, AddSmartSocketGuideActivity::class.java)
                intent.putExtras(bundleOf())
                startActivity(intent)
                intent
            }.exceptionOrNull()?.let {
                Logger.e("safeStartActivity error", throwable = it)
            }
            DeviceEventTracker.reportDeviceTypeOtherShow()
        }
    }

    override fun initData() {
        setBackIcon(R.mipmap.icon_third_back)
        setBackViewPadding(resources.getDimension(R.dimen.padding_left_5))
    }

    override fun initListener() {
    }

    override fun onResume() {
        super.onResume()
        DeviceEventTracker.reportDeviceTypeShow()
    }
}
