/*
 * After the base setup, makes the status bar immersive, then pads the root below it and uses a
 * white, light-mode bar.
 */
package com.melrara.base.ui

import android.os.Bundle

import androidx.viewbinding.ViewBinding

import app.util2.immersiveStatusBar

abstract class BaseImmersiveStatusActivity<VB : ViewBinding> : BaseActivity<VB>() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        immersiveStatusBar()
        applyStatusBarStyle()
    }
}
