/*
 * Implements AbsPubParams with fixed values for most fields and passes the config and event URLs
 * through to the base class. Only a few values are read live: location from AppState, MAC and IMEI
 * from DeviceInfo, user id from KvStore, and the clock. Each getter recomputes its value on every
 * call, so callers see the current location and time rather than a stored snapshot.
 */
package com.melrara.bean

import com.elbebex.core.AbsPubParams
import com.melrara.base.BaseApplication
import app.util2.AppState
import app.util2.DeviceInfo
import app.util2.KvStore
import app.util2.Logger

class MdaPubParams : AbsPubParams() {
    override fun getAppId(): String {
        return "YOUR_APP_ID"
    }

    override fun getBuketId(): Long {
        return 0
    }

    override fun getAesKey(): String {
        return "YOUR_AES_KEY"
    }

    override fun getAesIv(): String {
        return "YOUR_AES_IV"
    }

    override fun getExpId(): Long {
        return 0
    }

    override fun getVersionNun(): Long {
        return 0
    }

    override fun getProcessName(): String {
        return ""
    }

    override fun getProcessId(): String {
        return ""
    }

    /**
     * These URL overrides return the base implementation unchanged, so the endpoints are whatever
     * AbsPubParams defines.
     */
    override fun getConfigUrl(): String {
        return super.getConfigUrl()
    }

    override fun getInstEventUrl(): String {
        return super.getInstEventUrl()
    }

    override fun getOfflineEventUrl(): String {
        return super.getOfflineEventUrl()
    }

    override fun getOnceEventUrl(): String {
        return super.getOnceEventUrl()
    }

    override fun getWifiEventUrl(): String {
        return super.getWifiEventUrl()
    }

    override fun isForceground(): Boolean {
        return false
    }

    override fun isUseLimit(): Boolean {
        return false
    }

    override fun openDbError(): Boolean {
        return false
    }

    override fun getPid(): String {
        return ""
    }

    override fun getAndroidId(): String {
        return ""
    }

    override fun getVerCode(): Int {
        return 230407
    }

    override fun getVerName(): String {
        return "1.0.0"
    }

    override fun getLanguage(): String {
        return "zh"
    }

    override fun getOrigChanId(): String {
        return ""
    }

    override fun getChanId(): String {
        return ""
    }

    override fun getTs(): Long {
        // Milliseconds since the epoch, read fresh on each call.
        return System.currentTimeMillis()
    }

    override fun getLati(): String {
        val lati = AppState.latitude
        // Logged under the tag mda on every read, then returned as text.
        Logger.i("getLati: $lati", tag = "mda")
        return lati.toString()
    }

    override fun getLongi(): String {
        val logi = AppState.longitude
        Logger.i("getLongi: $logi", tag = "mda")
        return logi.toString()
    }

    override fun getOid(): String {
        return ""
    }

    override fun getMac(): String {
        // Both addresses are looked up before either is checked, so the Wi-Fi lookup runs even
        // when eth0 answers.
        val macEth0 = DeviceInfo.getEth0MacAddress()
        val macWlan0 = DeviceInfo.getWifiMacAddress(BaseApplication.getApp())
        // The eth0 address wins over the Wi-Fi one; if both are null or empty, the result is an
        // empty string.
        if (!macEth0.isNullOrEmpty()) {
            return macEth0
        }
        if (!macWlan0.isNullOrEmpty()) {
            return macWlan0
        }
        return ""
    }

    override fun getSsid(): String {
        return ""
    }

    override fun getBssid(): String {
        return ""
    }

    override fun getNetModel(): String {
        return ""
    }

    override fun getGroupId(): Long {
        return 0
    }

    override fun getAraCode(): String {
        return ""
    }

    override fun getSessionId(): String {
        return ""
    }

    override fun getSR(): String {
        return ""
    }

    override fun getMapSp(): String {
        return ""
    }

    override fun getIMEI(): String {
        val imeiList = DeviceInfo.getPhoneImeiList(BaseApplication.getApp())
        // Only the first IMEI is used, and an empty list gives an empty string.
        return if (imeiList.isNotEmpty()) imeiList[0] else ""
    }

    override fun getSN(): String {
        return ""
    }

    override fun getUHID(): String {
        // The int stored under userId is sent as its decimal text.
        return KvStore.getInt("userId").toString()
    }

    override fun getDHID(): String {
        return ""
    }

    override fun getUserToken(): String {
        return ""
    }
}
