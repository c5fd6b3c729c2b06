package app.devicelist.api

import com.melrara.base.bean.BaseRouterRespBean
import com.melrara.base.bean.CheckPortBean
import com.melrara.base.bean.ConfigSmartSocketStatusRespBean
import com.melrara.base.bean.RouterAdminPasswordBean
import com.melrara.base.bean.RouterInfoBean
import com.melrara.base.bean.RouterStatusRespBean
import com.melrara.base.bean.SmartSocketInfoBean
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * 设备本地接口: the HTTP API a device serves on its own network, the new router's (reached at its LAN
 * address) and the smart socket's (on its hotspot). Each call names the device's address first.
 */
@JvmSuppressWildcards
interface DeviceApi {

    /** WAN 口是否连通: connected 1. */
    @GET("http://{id}/api/wan/check")
    suspend fun checkWan(@Path("id") id: String): CheckPortBean

    /** 路由器上网状态 */
    @GET("http://{id}/api/router/status")
    suspend fun routerStatus(@Path("id") id: String): RouterStatusRespBean

    /** 上网方式: msg "dhcp" / "pppoe" */
    @GET("http://{id}/api/wan/type")
    suspend fun checkNetType(@Path("id") id: String): BaseRouterRespBean

    @POST("http://{id}/api/wan/pppoe")
    suspend fun configPppoe(@Path("id") id: String, @Body params: Map<String, String>): BaseRouterRespBean

    @GET("http://{id}/api/router/info")
    suspend fun getRouterInfo(@Path("id") id: String): RouterInfoBean

    @GET("http://{id}/api/admin/password")
    suspend fun getAdminPassword(@Path("id") id: String): RouterAdminPasswordBean

    @POST("http://{id}/api/admin/password")
    suspend fun setAdminPassword(@Path("id") id: String, @Body params: Map<String, String>): BaseRouterRespBean

    /** The 2.4 GHz, 5 GHz and guest networks: {"2g":{enabled,ssid,password},"5g":…,"guest_2g":…,"guest_5g":…} */
    @POST("http://{id}/api/wifi")
    suspend fun setRouterInfo(@Path("id") id: String, @Body params: Map<String, Map<String, String>>): BaseRouterRespBean

    @POST("http://{id}/api/lan/ip")
    suspend fun setRouterIp(@Path("id") id: String, @Body params: Map<String, String>): BaseRouterRespBean

    /** 智能插座配网: the Wi-Fi the socket is to join. */
    @FormUrlEncoded
    @POST("http://{ip}/api/wifi")
    suspend fun configSmartSocketWifi(@Path("ip") ip: String, @Field("ssid") ssid: String, @Field("password") psd: String): BaseRouterRespBean

    @GET("http://{ip}/api/wifi/status")
    suspend fun fetchSmartSocketConfigStatus(@Path("ip") ip: String): ConfigSmartSocketStatusRespBean

    @GET("http://{ip}/api/info")
    suspend fun fetchSmartSocketInfo(@Path("ip") ip: String): SmartSocketInfoBean
}
