/*
 * Process-wide Application whose onCreate publishes itself to BaseApplication, installs
 * CrashHandler as the default uncaught exception handler and registers itself for foreground and
 * background callbacks. It then starts MMKV, and starts MobEvent and JPush only when the stored
 * privacyProtocol flag is true. A second MobEvent and JPush start is handed to AnalyticsTracker.
 * The foreground callback keeps AppState.firstRun in step with visibility and, on return to
 * MainActivity, reports a page show chosen by AppState.networkId.
 */
package com.melrara

import android.app.Activity

import cn.jpush.android.api.JPushInterface

import com.elbebex.core.MobEvent
import com.melrara.base.BaseApplication
import com.melrara.bean.MdaPubParams
import com.melrara.feature.main.MainActivity
import com.melrara.view.CommonRefreshHeader
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.tencent.mmkv.MMKV

import java.util.UUID

import app.util2.AppState
import app.util2.CrashHandler
import app.util2.DeviceEventTracker
import app.util2.KvStore
import app.util2.LifecycleTracker
import app.util2.Logger

import app.analytics.AnalyticsTracker

class SmartHomeApplication : BaseApplication(), LifecycleTracker.ForegroundListener {

    override fun onForeground(activity: Activity?) {
        Logger.info("App onFront", "SmartHomeApplication")
        AppState.firstRun = true
        if (activity is MainActivity) {
            // networkId 0 reports the device page and 1 the my page; any other value reports
            // nothing.
            when {
                AppState.networkId == 0 -> {
                    DeviceEventTracker.reportDevicePageShow("3")
                }

                AppState.networkId == 1 -> {

                    DeviceEventTracker.reportMyPageShow("3")
                }
            }
        }
    }

    override fun onBackground(activity: Activity?) {
        Logger.info("App onBackground", "SmartHomeApplication")
        AppState.firstRun = false
    }

    fun registerLifecycle() {
        LifecycleTracker.register(this, this)
    }

    fun setupCrashHandler() {
        CrashHandler.init(application)
        Thread.setDefaultUncaughtExceptionHandler(CrashHandler)
    }

    /**
     * 初始化 MDA
     */
    fun initMda() {
        Logger.info("initMDA", "SmartHomeApplication")
        if (KvStore.getBoolean("privacyProtocol")) {
            // The stored initMda flag records whether MobEvent was started on this call.
            KvStore.putBoolean("initMda", true)
            MobEvent.init(
                app,
                MdaPubParams(),
            )
        } else {
            KvStore.putBoolean("initMda", false)
        }
    }

    fun initMmkv() {
        MMKV.initialize(application)
    }

    fun initPush() {
        if (KvStore.getBoolean("privacyProtocol")) {
            JPushInterface.init(this)
        }
    }


    /**
     * initMda and initPush run a second time through AnalyticsTracker.execute, when the user accepts the
     * privacy consent, after running synchronously in onCreate, so both must tolerate repeated calls.
     */
    fun postInitTask() {
        AnalyticsTracker.execute {
            initMda()
            initPush()
        }
    }

    override fun onCreate() {
        super.onCreate()
        // Must come first: setupCrashHandler reads application, which returns this lateinit field
        // and would throw if it were unset.
        app = this
        setupCrashHandler()
        registerLifecycle()
        initMmkv()
        initMda()
        initPush()
        // A new random value on every process start.
        AppState.gatewayName = UUID.randomUUID().toString()
        postInitTask()
        // Any SmartRefreshLayout that sets no header of its own gets a CommonRefreshHeader.
        SmartRefreshLayout.setDefaultRefreshHeaderCreator{ context, _ ->
            CommonRefreshHeader(context)
        }
    }
}
