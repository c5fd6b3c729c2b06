/*
 * Guides the user through installing a router. Tapping the label opens Wi-Fi setup with
 * connect_type_tag 3, the same key the socket guide sets to 2. Shows and clicks are reported for
 * analytics.
 */
package com.melrara.feature.install_router_guide

import android.content.Intent
import android.view.View
import androidx.core.os.bundleOf
import app.binding.IconLabelBinding
import app.util2.DeviceEventTracker
import app.util2.Logger
import com.melrara.base.ui.BaseImmersiveStatusActivity
import com.melrara.feature.connect_wifi.ConnectWiFiActivity

class InstallRouterGuideActivity : BaseImmersiveStatusActivity<IconLabelBinding>() {

    override fun initData() {
    }

    override fun initView() {
        viewBinding.labelText.setOnClickListener(::onNextClick)
    }

    private fun onNextClick(v: View) {
        runCatching {
            val intent = Intent(this, ConnectWiFiActivity::class.java)
            // The value 3 tells ConnectWiFiActivity which guide launched it.
            intent.putExtras(bundleOf("connect_type_tag" to 3))
            startActivity(intent)
            intent
        }.onFailure {
            Logger.error("safeStartActivity error", throwable = it)
        }
        // The click is reported whether or not the launch succeeded, since failures are caught and
        // logged above.
        DeviceEventTracker.reportRouterGuideShowClick()
    }

    override fun onResume() {
        super.onResume()
        // This is reported on every resume, including returns from Wi-Fi setup.
        DeviceEventTracker.reportRouterGuideShow()
    }

    override fun initParams() {
    }

    override fun initListener() {
    }

    override fun createViewBinding(): IconLabelBinding {
        return IconLabelBinding.inflate(layoutInflater)
    }
}
