package app.devicelist.api

import com.melrara.base.bean.BaseResponse
import com.melrara.base.bean.BaseUpgradeResponse
import com.melrara.base.bean.CommonMidRespParams
import com.melrara.base.bean.ConfigDetailRespBean
import com.melrara.base.bean.DeviceOnlineStatusRespBean
import com.melrara.base.bean.DeviceRespBean
import com.melrara.base.bean.HomeInfoRespBean
import com.melrara.base.bean.LoginRespBean
import com.melrara.base.bean.MqttSslRepsBean
import com.melrara.base.bean.PidBasicRespBean
import com.melrara.base.bean.RoomRespBean
import com.melrara.base.bean.SmartDeviceUpgradeRespBean
import com.melrara.base.bean.UserInfoRespBean
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * 云端接口：every call is one form POST to the base URL: msgType (the interface code), soft (the app id),
 * data (the request JSON encrypted by CryptoManager), userId, pid and platform ("a").
 */
interface ApiService {

    /** 获取短信验证码 66668001 */
    @FormUrlEncoded
    @POST(".")
    suspend fun verifyCode(
        @Field("msgType") msgType: String, @Field("soft") soft: String, @Field("data") data: String,
        @Field("userId") userId: String, @Field("pid") pid: String, @Field("platform") platform: String,
    ): PidBasicRespBean

    /** 验证码登录 66668003 */
    @FormUrlEncoded
    @POST(".")
    suspend fun login(
        @Field("msgType") msgType: String, @Field("soft") soft: String, @Field("data") data: String,
        @Field("userId") userId: String, @Field("pid") pid: String, @Field("platform") platform: String,
    ): BaseResponse<LoginRespBean>

    /** 退出登录 66668005 */
    @FormUrlEncoded
    @POST(".")
    suspend fun logout(
        @Field("msgType") msgType: String, @Field("soft") soft: String, @Field("data") data: String,
        @Field("userId") userId: String, @Field("pid") pid: String, @Field("platform") platform: String,
    ): PidBasicRespBean

    /** 用户信息 66668007 */
    @FormUrlEncoded
    @POST(".")
    suspend fun fetchUserInfo(
        @Field("msgType") msgType: String, @Field("soft") soft: String, @Field("data") data: String,
        @Field("userId") userId: String, @Field("pid") pid: String, @Field("platform") platform: String,
    ): BaseResponse<UserInfoRespBean>

    /** 注销账号 66668009 */
    @FormUrlEncoded
    @POST(".")
    suspend fun clearAccount(
        @Field("msgType") msgType: String, @Field("soft") soft: String, @Field("data") data: String,
        @Field("userId") userId: String, @Field("pid") pid: String, @Field("platform") platform: String,
    ): PidBasicRespBean

    /** 家庭信息 66668013 */
    @FormUrlEncoded
    @POST(".")
    suspend fun fetchHomeInfo(
        @Field("msgType") msgType: String, @Field("soft") soft: String, @Field("data") data: String,
        @Field("userId") userId: String, @Field("pid") pid: String, @Field("platform") platform: String,
    ): BaseResponse<HomeInfoRespBean>

    /** 修改家庭名称 66668015 */
    @FormUrlEncoded
    @POST(".")
    suspend fun modifyHomeName(
        @Field("msgType") msgType: String, @Field("soft") soft: String, @Field("data") data: String,
        @Field("userId") userId: String, @Field("pid") pid: String, @Field("platform") platform: String,
    ): PidBasicRespBean

    /** 房间列表 66668017 */
    @FormUrlEncoded
    @POST(".")
    suspend fun fetchRoomInfo(
        @Field("msgType") msgType: String, @Field("soft") soft: String, @Field("data") data: String,
        @Field("userId") userId: String, @Field("pid") pid: String, @Field("platform") platform: String,
    ): BaseResponse<List<RoomRespBean>>

    /** 修改房间名称 66668019 */
    @FormUrlEncoded
    @POST(".")
    suspend fun modifyRoomName(
        @Field("msgType") msgType: String, @Field("soft") soft: String, @Field("data") data: String,
        @Field("userId") userId: String, @Field("pid") pid: String, @Field("platform") platform: String,
    ): PidBasicRespBean

    /** 添加房间 66668021 */
    @FormUrlEncoded
    @POST(".")
    suspend fun addRoom(
        @Field("msgType") msgType: String, @Field("soft") soft: String, @Field("data") data: String,
        @Field("userId") userId: String, @Field("pid") pid: String, @Field("platform") platform: String,
    ): PidBasicRespBean

    /** 删除房间 66668023 */
    @FormUrlEncoded
    @POST(".")
    suspend fun deleteRoom(
        @Field("msgType") msgType: String, @Field("soft") soft: String, @Field("data") data: String,
        @Field("userId") userId: String, @Field("pid") pid: String, @Field("platform") platform: String,
    ): PidBasicRespBean

    /** 房间排序 66668025 */
    @FormUrlEncoded
    @POST(".")
    suspend fun exchangeRoom(
        @Field("msgType") msgType: String, @Field("soft") soft: String, @Field("data") data: String,
        @Field("userId") userId: String, @Field("pid") pid: String, @Field("platform") platform: String,
    ): PidBasicRespBean

    /** 获取配置 66668027 */
    @FormUrlEncoded
    @POST(".")
    suspend fun fetchConfig(
        @Field("msgType") msgType: String, @Field("soft") soft: String, @Field("data") data: String,
        @Field("userId") userId: String, @Field("pid") pid: String, @Field("platform") platform: String,
    ): BaseResponse<ConfigDetailRespBean>

    /** 上报App状态 66668029 */
    @FormUrlEncoded
    @POST(".")
    suspend fun notifyAppStatus(
        @Field("msgType") msgType: String, @Field("soft") soft: String, @Field("data") data: String,
        @Field("userId") userId: String, @Field("pid") pid: String, @Field("platform") platform: String,
    ): PidBasicRespBean

    /** 上传推送id 66668031 */
    @FormUrlEncoded
    @POST(".")
    suspend fun request(
        @Field("msgType") msgType: String, @Field("soft") soft: String, @Field("data") data: String,
        @Field("userId") userId: String, @Field("pid") pid: String, @Field("platform") platform: String,
    ): PidBasicRespBean

    /** 设备列表 66668101 */
    @FormUrlEncoded
    @POST(".")
    suspend fun fetchDeviceList(
        @Field("msgType") msgType: String, @Field("soft") soft: String, @Field("data") data: String,
        @Field("userId") userId: String, @Field("pid") pid: String, @Field("platform") platform: String,
    ): BaseResponse<List<DeviceRespBean>>

    /** 开关设备 66668103 */
    @FormUrlEncoded
    @POST(".")
    suspend fun switchDevice(
        @Field("msgType") msgType: String, @Field("soft") soft: String, @Field("data") data: String,
        @Field("userId") userId: String, @Field("pid") pid: String, @Field("platform") platform: String,
    ): BaseResponse<CommonMidRespParams>

    /** 绑定设备 66668107 */
    @FormUrlEncoded
    @POST(".")
    suspend fun bindDevice(
        @Field("msgType") msgType: String, @Field("soft") soft: String, @Field("data") data: String,
        @Field("userId") userId: String, @Field("pid") pid: String, @Field("platform") platform: String,
    ): PidBasicRespBean

    /** 解绑设备 66668109 */
    @FormUrlEncoded
    @POST(".")
    suspend fun unBindDevice(
        @Field("msgType") msgType: String, @Field("soft") soft: String, @Field("data") data: String,
        @Field("userId") userId: String, @Field("pid") pid: String, @Field("platform") platform: String,
    ): BaseResponse<CommonMidRespParams>

    /** 修改设备名称 66668111 */
    @FormUrlEncoded
    @POST(".")
    suspend fun modifyDeviceName(
        @Field("msgType") msgType: String, @Field("soft") soft: String, @Field("data") data: String,
        @Field("userId") userId: String, @Field("pid") pid: String, @Field("platform") platform: String,
    ): PidBasicRespBean

    /** 修改设备房间 66668113 */
    @FormUrlEncoded
    @POST(".")
    suspend fun modifyDeviceRoom(
        @Field("msgType") msgType: String, @Field("soft") soft: String, @Field("data") data: String,
        @Field("userId") userId: String, @Field("pid") pid: String, @Field("platform") platform: String,
    ): PidBasicRespBean

    /** 修改终端名称 66668123 */
    @FormUrlEncoded
    @POST(".")
    suspend fun modifyClientName(
        @Field("msgType") msgType: String, @Field("soft") soft: String, @Field("data") data: String,
        @Field("userId") userId: String, @Field("pid") pid: String, @Field("platform") platform: String,
    ): PidBasicRespBean

    /** 设备详情 66668135 */
    @FormUrlEncoded
    @POST(".")
    suspend fun fetchDeviceDetail(
        @Field("msgType") msgType: String, @Field("soft") soft: String, @Field("data") data: String,
        @Field("userId") userId: String, @Field("pid") pid: String, @Field("platform") platform: String,
    ): BaseResponse<DeviceRespBean>

    /** 设备在线状态 66668137 */
    @FormUrlEncoded
    @POST(".")
    suspend fun fetchDeviceOnlineStatus(
        @Field("msgType") msgType: String, @Field("soft") soft: String, @Field("data") data: String,
        @Field("userId") userId: String, @Field("pid") pid: String, @Field("platform") platform: String,
    ): BaseResponse<List<DeviceOnlineStatusRespBean>>

    /** 上报开关成功 66668145 */
    @FormUrlEncoded
    @POST(".")
    suspend fun reportDeviceSwitch(
        @Field("msgType") msgType: String, @Field("soft") soft: String, @Field("data") data: String,
        @Field("userId") userId: String, @Field("pid") pid: String, @Field("platform") platform: String,
    ): PidBasicRespBean

    /** 获取mqtt证书 66668155 */
    @FormUrlEncoded
    @POST(".")
    suspend fun getMqttSsl(
        @Field("msgType") msgType: String, @Field("soft") soft: String, @Field("data") data: String,
        @Field("userId") userId: String, @Field("pid") pid: String, @Field("platform") platform: String,
    ): MqttSslRepsBean

    /** 设备升级详情 66668301 */
    @FormUrlEncoded
    @POST(".")
    suspend fun upgrade(
        @Field("msgType") msgType: String, @Field("soft") soft: String, @Field("data") data: String,
        @Field("userId") userId: String, @Field("pid") pid: String, @Field("platform") platform: String,
    ): BaseUpgradeResponse<List<SmartDeviceUpgradeRespBean>>

    /** 立即升级 66668303 */
    @FormUrlEncoded
    @POST(".")
    suspend fun immediateUpgrade(
        @Field("msgType") msgType: String, @Field("soft") soft: String, @Field("data") data: String,
        @Field("userId") userId: String, @Field("pid") pid: String, @Field("platform") platform: String,
    ): PidBasicRespBean

    /** 查询升级状态 66668305 */
    @FormUrlEncoded
    @POST(".")
    suspend fun upgradeStatus(
        @Field("msgType") msgType: String, @Field("soft") soft: String, @Field("data") data: String,
        @Field("userId") userId: String, @Field("pid") pid: String, @Field("platform") platform: String,
    ): BaseResponse<SmartDeviceUpgradeRespBean>

    /** 修改昵称：the call carries no parameters, so it posts an empty form. */
    @POST(".")
    suspend fun fetchModifyInfo(): ApiResult<BaseResponse<String>>
}
