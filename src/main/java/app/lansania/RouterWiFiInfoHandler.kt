/*
 * Stores the Wi-Fi name and password from IotAction.getWifiInfo replies in
 * AppState.routerWifiInfos, keyed by ucode; messages with other methods are ignored.
 */
package app.lansania

import app.util2.AppState
import app.util2.Logger
import com.melrara.base.bean.RouterWiFiNamePsdInfo
import org.json.JSONObject

object RouterWiFiInfoHandler {
    fun saveRouterWiFiInfo(msg: String) {
        runCatching {
            val msgBody = JSONObject(msg)
            val methodName = msgBody.optString("method")
            val resultBody = msgBody.optString("result")
            val uCode = msgBody.optString("ucode")
            if (methodName == "IotAction.getWifiInfo") {
                // result arrives as a JSON string and is parsed again; a missing or malformed
                // result throws and ends in the logged failure.
                val resultObj = JSONObject(resultBody)
                val ssid = resultObj.optString("ssid")
                val psd = resultObj.optString("pwd")
                AppState.routerWifiInfos[uCode] = RouterWiFiNamePsdInfo(ssid, psd)
            }
        }.onFailure {
            Logger.error("saveRouterWiFiInfo error")
        }
    }
}
