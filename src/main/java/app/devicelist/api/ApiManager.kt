/*
 * Sends the app's account, home, room and device requests to the server, and every call follows
 * the same steps. Each one turns its request object into JSON with toJsonString, encrypts that
 * string with one shared CryptoManager instance, and passes it to ApiClientHolder.api with its own
 * literal code string, the app id string and three fixed trailing values. Any response whose code
 * is not "0" shows its msg as a toast. Each method then ends with one of the redirect helpers at
 * the bottom of the object, and when that helper fires, the method returns null instead of the
 * response.
 */
package app.devicelist.api

import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.util2.DeviceEventTracker
import app.util2.Logger
import app.util2.ToastUtils
import app.util2.toJsonString
import com.melrara.base.BaseApplication
import com.melrara.base.bean.AddRoomRequestParams
import com.melrara.base.bean.BaseResponse
import com.melrara.base.bean.BaseUpgradeResponse
import com.melrara.base.bean.CommonMidRespParams
import com.melrara.base.bean.CommonTokenRequestParams
import com.melrara.base.bean.CommonTokenUcodeIdRequestParams
import com.melrara.base.bean.DeleteRoomRequestParams
import com.melrara.base.bean.DeviceRequestParams
import com.melrara.base.bean.DeviceRespBean
import com.melrara.base.bean.ExchangeRoomRequestParams
import com.melrara.base.bean.FetchHomeInfoRequestParams
import com.melrara.base.bean.HomeInfoRespBean
import com.melrara.base.bean.LoginRequestParams
import com.melrara.base.bean.LoginRespBean
import com.melrara.base.bean.LogoutRequestParams
import com.melrara.base.bean.ModifyHomeRequestParams
import com.melrara.base.bean.ModifyRoomRequestParams
import com.melrara.base.bean.PidBasicRespBean
import com.melrara.base.bean.RequestModifyClientNameParams
import com.melrara.base.bean.RequestModifyDeviceNameParams
import com.melrara.base.bean.RequestModifyDeviceRoomParams
import com.melrara.base.bean.RequestSwitchDeviceParams
import com.melrara.base.bean.RoomRequestParams
import com.melrara.base.bean.RoomRespBean
import com.melrara.base.bean.UserInfoRespBean
import com.melrara.base.bean.VerifyCodeRequestParams
import com.melrara.base.bean.isTokenValid
import app.util2.CryptoManager

/**
 * A Kotlin object, so one instance serves the whole process and all calls share its encryptor;
 * every request method is a suspend function and must be called from a coroutine.
 */
object ApiManager {

    /**
     * Fetched once when the object is first used; every method below encrypts through this same
     * instance.
     */
    private val encryptor = CryptoManager.getInstance()

    /**
     * Returns the whole PidBasicRespBean rather than a data field, so callers inspect code and msg
     * themselves.
     */
    suspend fun verifyCode(params: VerifyCodeRequestParams): PidBasicRespBean? {
        // The encrypted JSON string, not the params object, is what the server call receives;
        // plain fields never go out separately.
        val encryptData = encryptor.encrypt(params.toJsonString())
        // The trailing "", "" and "a" are passed unchanged by every method here, so a change to
        // ApiClientHolder.api's parameter list has to be made in all of them.
        val result = ApiClientHolder.api.verifyCode(
            "66668001",
            "YOUR_APP_ID",
            encryptData,
            "",
            "",
            "a"
        )
        // Any code other than the exact string "0" counts as a failure, and the toast is shown
        // before the token check, so a redirected session still shows the server message.
        if (result.code != "0") {
            ToastUtils.showToast(result.msg)
        }
        Logger.i("verifyResp networkResult: $result", "ApiManager")
        // When the helper broadcasts the login jump it returns true and the caller gets null, so
        // null here means the session was redirected, not that the request failed.
        return if (redirectIfPidTokenInvalid(result)) null else result
    }

    /**
     * Unlike verifyCode, this unwraps and returns only networkResult.data, with BaseResponse
     * handled by redirectIfTokenInvalid.
     */
    suspend fun login(params: LoginRequestParams): LoginRespBean? {
        val jsonString = params.toJsonString()
        val encryptedParams = encryptor.encrypt(jsonString)

        val networkResult = ApiClientHolder.api.login(
            "66668003",
            "YOUR_APP_ID",
            encryptedParams,
            "",
            "",
            "a"
        )
        // msg is defaulted to "" with the elvis operator because the same string is also passed to
        // the tracker call below.
        if (networkResult.code != "0") {
            ToastUtils.showToast(networkResult.msg ?: "")
            // The login outcome is reported on both branches: "fail" with the server message, or
            // "suc" with an empty detail when code is "0".
            DeviceEventTracker.reportLoginClick("fail", networkResult.msg ?: "")
        } else {
            DeviceEventTracker.reportLoginClick("suc", "")
        }
        Logger.i("login networkResult: $networkResult", "ApiManager")
        // The tracker has already recorded "suc" or "fail" from the code alone, even if this check
        // then broadcasts the login jump and returns null.
        return if (redirectIfTokenInvalid(networkResult)) null else networkResult.data
    }

    /**
     * Shares LogoutRequestParams with logout and differs only in the code string and the api
     * method called.
     */
    suspend fun clearAccount(params: LogoutRequestParams): PidBasicRespBean? {
        val jsonString = params.toJsonString()
        val encryptedParams = encryptor.encrypt(jsonString)

        val networkResult = ApiClientHolder.api.clearAccount(
            "66668009",
            "YOUR_APP_ID",
            encryptedParams,
            "",
            "",
            "a"
        )
        if (networkResult.code != "0") {
            ToastUtils.showToast(networkResult.msg)
        }
        Logger.i("clearAccount networkResult: $networkResult", "ApiManager")
        // Returns the full response so the caller can tell success from failure by its code.
        return if (redirectIfPidTokenInvalid(networkResult)) null else networkResult
    }

    /**
     * Same steps as clearAccount; failure is shown only as a toast, and callers still get the
     * response back unless the token check fires.
     */
    suspend fun logout(params: LogoutRequestParams): PidBasicRespBean? {
        val jsonString = params.toJsonString()
        val encryptedParams = encryptor.encrypt(jsonString)

        val networkResult = ApiClientHolder.api.logout(
            "66668005",
            "YOUR_APP_ID",
            encryptedParams,
            "",
            "",
            "a"
        )
        if (networkResult.code != "0") {
            ToastUtils.showToast(networkResult.msg)
        }
        Logger.i("logoutResp networkResult: $networkResult", "ApiManager")
        return if (redirectIfPidTokenInvalid(networkResult)) null else networkResult
    }

    /**
     * Builds CommonTokenRequestParams from the token alone, so the token is the only input sent.
     */
    suspend fun fetchUserInfo(accessToken: String): UserInfoRespBean? {
        val params = CommonTokenRequestParams(accessToken)
        val logger = Logger
        // Logs the request at three stages (object, JSON and encrypted string) under the
        // "Retrofit" tag, while the account calls above log the response under "ApiManager"
        // instead.
        logger.i("fetchUserInfo params: $params", "Retrofit")
        val jsonString = params.toJsonString()
        logger.i("fetchUserInfo toJson: $jsonString", "Retrofit")
        val encryptedParams = encryptor.encrypt(jsonString)
        logger.i("fetchUserInfo encrypt: $encryptedParams", "Retrofit")

        val response = ApiClientHolder.api.fetchUserInfo(
            "66668007",
            "YOUR_APP_ID",
            encryptedParams,
            "",
            "",
            "a"
        )
        if (response.code != "0") {
            ToastUtils.showToast(response.msg ?: "")
        }
        // Returns only the data part; the toast above has already handled any non-"0" code.
        return if (redirectIfTokenInvalid(response)) null else response.data
    }

    /**
     * ucodeId goes into FetchHomeInfoRequestParams beside the token; nothing here checks its value
     * before sending.
     */
    suspend fun fetchHomeInfo(accessToken: String, ucodeId: Int): HomeInfoRespBean? {
        val params = FetchHomeInfoRequestParams(accessToken, ucodeId)
        val logger = Logger
        logger.i("fetchHomeInfo params: $params", "Retrofit")
        val jsonString = params.toJsonString()
        val encryptedParams = encryptor.encrypt(jsonString)

        val response = ApiClientHolder.api.fetchHomeInfo(
            "66668013",
            "YOUR_APP_ID",
            encryptedParams,
            "",
            "",
            "a"
        )
        if (response.code != "0") {
            ToastUtils.showToast(response.msg ?: "")
        }
        // A null result can come from the login redirect or from whatever response.data holds.
        return if (redirectIfTokenInvalid(response)) null else response.data
    }

    /**
     * Mutation calls like this one return PidBasicRespBean and go through
     * redirectIfPidTokenInvalid, while the fetch calls unwrap data from BaseResponse.
     */
    suspend fun modifyHomeName(
        accessToken: String,
        ucodeId: Int,
        newHomeName: String
    ): PidBasicRespBean? {
        val params = ModifyHomeRequestParams(accessToken, ucodeId, newHomeName)
        val logger = Logger
        logger.i("modifyHomeName params: $params", "Retrofit")
        val jsonString = params.toJsonString()
        val encryptedParams = encryptor.encrypt(jsonString)

        val networkResult = ApiClientHolder.api.modifyHomeName(
            "66668015",
            "YOUR_APP_ID",
            encryptedParams,
            "",
            "",
            "a"
        )
        if (networkResult.code != "0") {
            ToastUtils.showToast(networkResult.msg)
        }
        return if (redirectIfPidTokenInvalid(networkResult)) null else networkResult
    }

    /**
     * The argument order here (accessToken, homeName, ucodeId) is passed straight into
     * AddRoomRequestParams, so swapping the two string-like parameters at a call site would not be
     * caught for homeName versus accessToken.
     */
    suspend fun addRoom(accessToken: String, homeName: String, ucodeId: Int): PidBasicRespBean? {
        val params = AddRoomRequestParams(accessToken, homeName, ucodeId)
        val logger = Logger
        logger.i("addRoom params: $params", "Retrofit")
        val jsonString = params.toJsonString()
        val encryptedParams = encryptor.encrypt(jsonString)

        val networkResult = ApiClientHolder.api.addRoom(
            "66668021",
            "YOUR_APP_ID",
            encryptedParams,
            "",
            "",
            "a"
        )
        if (networkResult.code != "0") {
            ToastUtils.showToast(networkResult.msg)
        }
        return if (redirectIfPidTokenInvalid(networkResult)) null else networkResult
    }

    /**
     * Returns the room list from data, or null when the token check redirects.
     */
    suspend fun fetchRoomInfo(accessToken: String, ucodeId: Int): List<RoomRespBean>? {
        val params = RoomRequestParams(accessToken, ucodeId)
        val logger = Logger
        logger.i("fetchRoomInfo params: $params", "Retrofit")
        val jsonString = params.toJsonString()
        val encryptedParams = encryptor.encrypt(jsonString)

        val networkResult = ApiClientHolder.api.fetchRoomInfo(
            "66668017",
            "YOUR_APP_ID",
            encryptedParams,
            "",
            "",
            "a"
        )
        if (networkResult.code != "0") {
            ToastUtils.showToast(networkResult.msg ?: "")
        }
        // Callers cannot tell an empty list from the server apart from a redirect except by
        // checking for null.
        return if (redirectIfTokenInvalid(networkResult)) null else networkResult.data
    }

    /**
     * Identifies the room by roomId, while modifyHomeName identifies the home by ucodeId.
     */
    suspend fun modifyRoomName(
        accessToken: String,
        roomId: Int,
        newRoomName: String
    ): PidBasicRespBean? {
        val params = ModifyRoomRequestParams(accessToken, roomId, newRoomName)
        val logger = Logger
        logger.i("modifyRoomName params: $params", "Retrofit")
        val jsonString = params.toJsonString()
        val encryptedParams = encryptor.encrypt(jsonString)

        val networkResult = ApiClientHolder.api.modifyRoomName(
            "66668019",
            "YOUR_APP_ID",
            encryptedParams,
            "",
            "",
            "a"
        )
        if (networkResult.code != "0") {
            ToastUtils.showToast(networkResult.msg)
        }
        return if (redirectIfPidTokenInvalid(networkResult)) null else networkResult
    }

    /**
     * Sends only the token and ucodeId in DeleteRoomRequestParams.
     */
    suspend fun deleteRoom(accessToken: String, ucodeId: Int): PidBasicRespBean? {
        val params = DeleteRoomRequestParams(accessToken, ucodeId)
        val logger = Logger
        logger.i("deleteRoom params: $params", "Retrofit")
        val jsonString = params.toJsonString()
        val encryptedParams = encryptor.encrypt(jsonString)

        val networkResult = ApiClientHolder.api.deleteRoom(
            "66668023",
            "YOUR_APP_ID",
            encryptedParams,
            "",
            "",
            "a"
        )
        if (networkResult.code != "0") {
            ToastUtils.showToast(networkResult.msg)
        }
        return if (redirectIfPidTokenInvalid(networkResult)) null else networkResult
    }

    /**
     * The whole roomList is serialized into the encrypted payload, so the request grows with the
     * number of rooms.
     */
    suspend fun exchangeRoom(accessToken: String, roomList: List<RoomRespBean>): PidBasicRespBean? {
        // The list is passed into the params in the order the caller supplies it.
        val params = ExchangeRoomRequestParams(accessToken, roomList)
        val logger = Logger
        logger.i("exchangeRoom params: $params", "Retrofit")
        val jsonString = params.toJsonString()
        val encryptedParams = encryptor.encrypt(jsonString)

        val networkResult = ApiClientHolder.api.exchangeRoom(
            "66668025",
            "YOUR_APP_ID",
            encryptedParams,
            "",
            "",
            "a"
        )
        if (networkResult.code != "0") {
            ToastUtils.showToast(networkResult.msg)
        }
        return if (redirectIfPidTokenInvalid(networkResult)) null else networkResult
    }

    /**
     * isFirstLoad has a default of true and is not read anywhere in the body.
     */
    suspend fun fetchDeviceList(
        accessToken: String,
        ucodeId: Int,
        roomId: Int,
        sortType: Int,
        isFirstLoad: Boolean = true
    ): List<DeviceRespBean>? {
        // The fifth constructor argument is always the literal 10, whatever the caller passes.
        val params = DeviceRequestParams(accessToken, ucodeId, roomId, sortType, 10)
        val logger = Logger
        logger.i("fetchDeviceList params: $params", "Retrofit")
        val jsonString = params.toJsonString()
        val encryptedParams = encryptor.encrypt(jsonString)

        val networkResult = ApiClientHolder.api.fetchDeviceList(
            "66668101",
            "YOUR_APP_ID",
            encryptedParams,
            "",
            "",
            "a"
        )
        if (networkResult.code != "0") {
            ToastUtils.showToast(networkResult.msg ?: "")
        }
        // Returns the device list from data, or null after a redirect.
        return if (redirectIfTokenInvalid(networkResult)) null else networkResult.data
    }

    /**
     * type is forwarded unchanged as the last field of RequestModifyDeviceNameParams.
     */
    suspend fun modifyDeviceName(
        accessToken: String,
        deviceId: String,
        ucodeId: Int,
        nickName: String,
        type: Int
    ): PidBasicRespBean? {
        val params = RequestModifyDeviceNameParams(accessToken, deviceId, ucodeId, nickName, type)
        val logger = Logger
        logger.i("modifyDeviceName params: $params", "Retrofit")
        val jsonString = params.toJsonString()
        val encryptedParams = encryptor.encrypt(jsonString)

        val networkResult = ApiClientHolder.api.modifyDeviceName(
            "66668111",
            "YOUR_APP_ID",
            encryptedParams,
            "",
            "",
            "a"
        )
        if (networkResult.code != "0") {
            ToastUtils.showToast(networkResult.msg ?: "")
        }
        return if (redirectIfPidTokenInvalid(networkResult)) null else networkResult
    }

    /**
     * Sends the token, ucodeId and the new client name in one request.
     */
    suspend fun modifyClientName(
        accessToken: String,
        ucodeId: Int,
        clientName: String
    ): PidBasicRespBean? {
        val params = RequestModifyClientNameParams(accessToken, ucodeId, clientName)
        val logger = Logger
        logger.i("modifyClientName params: $params", "Retrofit")
        val jsonString = params.toJsonString()
        val encryptedParams = encryptor.encrypt(jsonString)

        val networkResult = ApiClientHolder.api.modifyClientName(
            "66668123",
            "YOUR_APP_ID",
            encryptedParams,
            "",
            "",
            "a"
        )
        if (networkResult.code != "0") {
            ToastUtils.showToast(networkResult.msg ?: "")
        }
        return if (redirectIfPidTokenInvalid(networkResult)) null else networkResult
    }

    /**
     * Moves a device by sending its deviceId together with the target roomId and ucodeId.
     */
    suspend fun modifyDeviceRoom(
        accessToken: String,
        deviceId: String,
        ucodeId: Int,
        roomId: Int
    ): PidBasicRespBean? {
        val params = RequestModifyDeviceRoomParams(accessToken, deviceId, ucodeId, roomId)
        val logger = Logger
        logger.i("modifyDeviceRoom params: $params", "Retrofit")
        val jsonString = params.toJsonString()
        val encryptedParams = encryptor.encrypt(jsonString)

        val networkResult = ApiClientHolder.api.modifyDeviceRoom(
            "66668113",
            "YOUR_APP_ID",
            encryptedParams,
            "",
            "",
            "a"
        )
        if (networkResult.code != "0") {
            ToastUtils.showToast(networkResult.msg ?: "")
        }
        return if (redirectIfPidTokenInvalid(networkResult)) null else networkResult
    }

    /**
     * Returns the whole BaseResponse, but checks it with redirectIfTokenInvalid because its type
     * is BaseResponse and not PidBasicRespBean.
     */
    suspend fun unBindDevice(
        accessToken: String,
        deviceId: String,
        ucodeId: Int
    ): BaseResponse<CommonMidRespParams>? {
        val params = CommonTokenUcodeIdRequestParams(accessToken, deviceId, ucodeId)
        val logger = Logger
        logger.i("unBindDevice params: $params", "Retrofit")
        val jsonString = params.toJsonString()
        val encryptedParams = encryptor.encrypt(jsonString)

        val networkResult = ApiClientHolder.api.unBindDevice(
            "66668109",
            "YOUR_APP_ID",
            encryptedParams,
            "",
            "",
            "a"
        )
        if (networkResult.code != "0") {
            ToastUtils.showToast(networkResult.msg ?: "")
        }
        // On a redirect the caller gets null, so it cannot read code or msg from this call.
        return if (redirectIfTokenInvalid(networkResult)) null else networkResult
    }

    /**
     * Builds the same CommonTokenUcodeIdRequestParams as unBindDevice; only the code string and
     * the api method differ.
     */
    suspend fun fetchDeviceDetail(
        accessToken: String,
        deviceId: String,
        ucodeId: Int
    ): DeviceRespBean? {
        val params = CommonTokenUcodeIdRequestParams(accessToken, deviceId, ucodeId)
        val logger = Logger
        logger.i("configOnlineTips params: $params", "Retrofit")
        val jsonString = params.toJsonString()
        val encryptedParams = encryptor.encrypt(jsonString)

        val networkResult = ApiClientHolder.api.fetchDeviceDetail(
            "66668135",
            "YOUR_APP_ID",
            encryptedParams,
            "",
            "",
            "a"
        )
        if (networkResult.code != "0") {
            ToastUtils.showToast(networkResult.msg ?: "")
        }
        // Returns only the device bean from data.
        return if (redirectIfTokenInvalid(networkResult)) null else networkResult.data
    }

    /**
     * status is sent as an Int inside RequestSwitchDeviceParams, and only CommonMidRespParams from
     * data comes back.
     */
    suspend fun switchDevice(
        accessToken: String,
        deviceId: String,
        status: Int
    ): CommonMidRespParams? {
        val params = RequestSwitchDeviceParams(accessToken, deviceId, status)
        val logger = Logger
        logger.i("switchDevice params: $params", "Retrofit")
        val jsonString = params.toJsonString()
        val encryptedParams = encryptor.encrypt(jsonString)

        val networkResult = ApiClientHolder.api.switchDevice(
            "66668103",
            "YOUR_APP_ID",
            encryptedParams,
            "",
            "",
            "a"
        )
        if (networkResult.code != "0") {
            ToastUtils.showToast(networkResult.msg ?: "")
        }
        return if (redirectIfTokenInvalid(networkResult)) null else networkResult.data
    }

    // Broadcasts the jump-to-login action when the response flags the token; true means the caller drops the result.
    fun <T> redirectIfTokenInvalid(baseResponse: BaseResponse<T>): Boolean {
        // The broadcast branch runs when isTokenValid() returns true. The intent goes through
        // LocalBroadcastManager, so only receivers registered in this process with that action
        // string see it.
        return if (baseResponse.isTokenValid()) {
            LocalBroadcastManager.getInstance(BaseApplication.app).sendBroadcast(
                Intent("com.melrara.router.jump_login")
            )
            true
        } else {
            false
        }
    }

    /**
     * Applies the same rule as redirectIfTokenInvalid to BaseUpgradeResponse, sending the same
     * jump_login action and returning true after sending it.
     */
    fun <T> redirectIfUpgradeTokenInvalid(baseResponse: BaseUpgradeResponse<T>): Boolean {
        return if (baseResponse.isTokenValid()) {
            LocalBroadcastManager.getInstance(BaseApplication.app).sendBroadcast(
                Intent("com.melrara.router.jump_login")
            )
            true
        } else {
            false
        }
    }

    /**
     * The non-generic variant for PidBasicRespBean, used by every method that returns that type.
     * It also returns true only after the broadcast, and callers then return null.
     */
    fun redirectIfPidTokenInvalid(pidBasicRespBean: PidBasicRespBean): Boolean {
        return if (pidBasicRespBean.isTokenValid()) {
            LocalBroadcastManager.getInstance(BaseApplication.app).sendBroadcast(
                Intent("com.melrara.router.jump_login")
            )
            true
        } else {
            false
        }
    }
}
