/*
 * Translates system WiFi broadcasts into WifiListener callbacks: the radio turning on or off
 * yields opened or closed, a completed connection yields its SSID, and other events are at most
 * logged. Each call checks the action and takes the first matching branch; scan-result changes
 * trigger no callback.
 */
package com.melrara.broadcast

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.NetworkInfo
import android.net.wifi.WifiManager
import com.melrara.base.BaseApplication
import listener.WifiListener
import app.util2.Logger
import wifi.getSsid

class WiFiBroadcastReceiver : BroadcastReceiver() {
    companion object {
        private const val TAG = "WiFiBroadcastReceiver"
    }

    /**
     * While null, events are still logged but nobody is notified.
     */
    var wifiListener: WifiListener? = null
    override fun onReceive(context: Context?, intent: Intent?) {
        // Looked up from the application context on every broadcast, though only the connected
        // branch below uses it.
        val wifiManager =
            BaseApplication.getApp().applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        if (WifiManager.WIFI_STATE_CHANGED_ACTION == intent?.action) {
            // 打开与关闭WiFi的变化
            val wifiState: Int =
                intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, -1)
            // Only DISABLED and ENABLED reach the listener; transitional and unknown states are
            // just logged, and a missing extra defaults to -1 and falls into the empty else.
            when (wifiState) {
                WifiManager.WIFI_STATE_DISABLING -> { //wifi正在关闭
                    Logger.info("打开变化：wifi正在关闭", TAG)
                }
                WifiManager.WIFI_STATE_DISABLED -> { //wifi已经关闭
                    Logger.info("打开变化：wifi已经关闭", TAG)
                    wifiListener?.onWifiClosed()
                }
                WifiManager.WIFI_STATE_ENABLING -> {//wifi正在打开
                    Logger.info("打开变化：wifi正在打开", TAG)
                }
                WifiManager.WIFI_STATE_ENABLED -> {//wifi已经打开
                    Logger.info("打开变化：wifi已经打开", TAG)
                    wifiListener?.onWifiOpened()
                }
                WifiManager.WIFI_STATE_UNKNOWN -> {//wifi未知状态
                    Logger.info("打开变化：wifi未知状态", TAG)
                }
                else -> {
                }
            }
        } else if (WifiManager.NETWORK_STATE_CHANGED_ACTION == intent?.action) {
            // 当前连接WiFi的变化
            val networkInfo = intent.getParcelableExtra<NetworkInfo?>(WifiManager.EXTRA_NETWORK_INFO)
            Logger.info("--NetworkInfo--$networkInfo", TAG)
            // A missing NetworkInfo extra gives a null state, which matches none of the branches,
            // so only the log above runs.
            val state = networkInfo?.state
            if (NetworkInfo.State.DISCONNECTED == state) { //wifi处于未连接状态
                Logger.info("连接状态：wifi没连接上", TAG)
            } else if (NetworkInfo.State.CONNECTED == state) { //wifi连接上了
                // Every double quote is stripped from the SSID, so a name reported as "Home" with
                // its quotes reaches the listener as Home.
                val wifiName = getSsid(wifiManager).replace("\"", "")
                Logger.info("连接状态：wifi已连接，wifi名称：$wifiName", TAG)
                wifiListener?.onWifiConnected(wifiName)
            } else if (NetworkInfo.State.CONNECTING == state) { //wifi处于正在连接状态
                Logger.info("连接状态：wifi正在连接", TAG)
            }
        } else if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION == intent?.action) {
            // WiFi列表的变化
            Logger.info("wifi列表发生变化", TAG)
        }
    }
}
