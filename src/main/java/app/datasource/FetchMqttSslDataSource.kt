/*
 * Fetches the MQTT SSL certificate response. The token is wrapped in CommonTokenRequestParams and
 * logged, then its JSON is encrypted and passed to ApiClientHolder.api.getMqttSsl.
 */
package app.datasource

import app.devicelist.api.ApiClientHolder
import app.util2.CryptoManager
import app.util2.Logger
import app.util2.ioApiWithContext
import app.util2.toJsonString
import com.melrara.base.bean.CommonTokenRequestParams
import com.melrara.base.bean.MqttSslRepsBean

class FetchMqttSslDataSource {

    /**
     * 获取mqttSsl证书
     */
    suspend fun fetchSsl(token: String): MqttSslRepsBean? = ioApiWithContext(false) {
        val sslParam = CommonTokenRequestParams(token)
        Logger
            .info("fetchSsl: $sslParam", "mqttSsl")
        val requestData = CryptoManager.getInstance().encrypt(sslParam.toJsonString())
        ApiClientHolder.api.getMqttSsl(
            "66668155",
            "ROUDT05",
            requestData,
            "",
            "",
            "a",
        )
    }
}
