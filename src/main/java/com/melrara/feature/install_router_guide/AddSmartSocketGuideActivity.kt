/*
 * Guides the user through adding a smart socket. The next button branches on whether
 * LansaNiaManager reports a connection. If it does, the button opens the scanner with type 2. If
 * not, it opens Wi-Fi setup with connect type 2. Each resume reports a guide-shown event and each
 * click reports a click event.
 */
package com.melrara.feature.install_router_guide

import android.content.Intent
import android.view.View
import androidx.core.os.bundleOf
import app.binding.ActivityAddSmartSocketGuideBinding
import app.lansania.LansaNiaManager
import app.util2.DeviceEventTracker
import app.util2.Logger
import com.melrara.base.ui.BaseImmersiveStatusActivity
import com.melrara.feature.connect_wifi.ConnectWiFiActivity
import com.melrara.feature.scan.ScanActivity

class AddSmartSocketGuideActivity : BaseImmersiveStatusActivity<ActivityAddSmartSocketGuideBinding>() {

    override fun initData() {
    }

    override fun initView() {
        viewBinding.nextBtn.setOnClickListener(::onNextClick)
    }

    private fun onNextClick(v: View) {
        // The connection state is read at tap time, so the user is routed to Wi-Fi setup first
        // only when no connection is present.
        if (LansaNiaManager.isConnected()) {
            runCatching {
                val intent = Intent(this, ScanActivity::class.java)
                intent.putExtras(bundleOf("type" to 2))
                startActivity(intent)
                intent
            }.onFailure {
                // A launch failure is logged and the click still goes on to the tracking call
                // below.
                Logger.error("safeStartActivity error", throwable = it)
            }
        } else {
            runCatching {
                val intent = Intent(this, ConnectWiFiActivity::class.java)
                intent.putExtras(bundleOf("connect_type_tag" to 2))
                startActivity(intent)
                intent
            }.onFailure {
                Logger.error("safeStartActivity error", throwable = it)
            }
        }
        // The click is reported after either branch runs, even when the launch failed, because
        // failures are caught above.
        DeviceEventTracker.reportSocketGuideShowClick()
    }

    override fun onResume() {
        super.onResume()
        // This is reported on every resume, so coming back from scan or Wi-Fi setup counts as
        // another show.
        DeviceEventTracker.reportSocketGuideShow()
    }

    override fun initParams() {
    }

    override fun initListener() {
    }

    override fun createViewBinding(): ActivityAddSmartSocketGuideBinding {
        return ActivityAddSmartSocketGuideBinding.inflate(layoutInflater)
    }
}
