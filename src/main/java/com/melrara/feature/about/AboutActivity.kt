/*
 * Shows the About screen: after setting up an immersive status bar and the title it fills a text
 * view with the app's build version name.
 */
package com.melrara.feature.about

import com.melrara.base.ui.BaseActivity
import com.melrara.router.BuildConfig
import com.melrara.router.R
import app.binding.AboutBinding
import app.util2.immersiveStatusBar
import app.util2.setTextSafely

class AboutActivity : BaseActivity<AboutBinding>() {

    override fun createViewBinding(): AboutBinding {
        return AboutBinding.inflate(layoutInflater)
    }

    override fun initParams() {}

    override fun initData() {
        immersiveStatusBar(this)
        applyStatusBarStyle()
        setTitleBar(getString(R.string.about))
        // The version name from the build configuration is formatted into the current_version
        // string resource.
        viewBinding.aboutVersionTv.setTextSafely(getString(R.string.current_version, BuildConfig.VERSION_NAME))
    }

    override fun initView() {}

    override fun initListener() {}
}
