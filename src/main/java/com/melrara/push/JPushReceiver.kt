/*
 * Receives JPush callbacks: on each connection change it reads the device's registration ID,
 * stores it and, if a login exists, uploads it with that login's token as encrypted JSON on a
 * background coroutine. Dismissing or opening a notification resets the launcher badge to zero.
 * The other callbacks call the base class and log the event under the JPUSH tag.
 */
package com.melrara.push

import android.content.Context
import android.content.Intent
import app.dao.DaoProvider
import app.devicelist.api.ApiClientHolder
import app.util2.AppState
import app.util2.CryptoManager
import app.util2.Logger
import app.util2.safeLaunch
import app.util2.toJsonString
import cn.jpush.android.api.JPushInterface
import cn.jpush.android.api.NotificationMessage
import cn.jpush.android.service.JPushMessageReceiver
import com.melrara.base.bean.UpdatePushIdParams
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

class JPushReceiver : JPushMessageReceiver() {

    /**
     * Each receiver instance owns this IO scope, so uploads launched from onConnected run off the
     * thread that delivers the callback and finish after the callback has returned.
     */
    private val coroutineScope = CoroutineScope(Dispatchers.IO)
    override fun onConnected(context: Context, isConnected: Boolean) {
        super.onConnected(context, isConnected)
        // The registration ID is read again on every connection change and stored through
        // AppState.currentSsid before the upload.
        val regId = JPushInterface.getRegistrationID(context)
        AppState.currentSsid = regId
        Logger.info("JPushReceiver onConnected: $isConnected, regId: $regId", "JPUSH")

        coroutineScope.safeLaunch {
            // Only the first stored login is used; with no login rows nothing is sent and the new
            // ID is kept only in AppState.
            val logins = DaoProvider.loginDao().getAll()
            if (logins.isEmpty()) {
                return@safeLaunch
            }
            val userToken = logins[0].token
            val params = UpdatePushIdParams(userToken, regId)
            Logger.info("updatePushId: $params", "JPUSH")
            val jsonParams = params.toJsonString()
            // The params are serialised to JSON and encrypted by the CryptoManager singleton
            // before being passed as the request payload; the other arguments are fixed strings.
            ApiClientHolder.api.request("66668031","ROUDT05",CryptoManager.getInstance().encrypt(jsonParams),"","","a")
        }
    }

    override fun onInAppMessageClick(context: Context?, message: cn.jpush.android.api.NotificationMessage?) {
        super.onInAppMessageClick(context, message)
        Logger.info("JPushReceiver onInAppMessageClick: $message", "JPUSH")
    }

    override fun onMultiActionClicked(context: Context?, intent: Intent?) {
        super.onMultiActionClicked(context, intent)
        Logger.info("JPushReceiver onMultiActionClicked: $intent", "JPUSH")
    }

    override fun onNotificationSettingsCheck(context: Context?, isOn: Boolean, source: Int) {
        super.onNotificationSettingsCheck(context, isOn, source)
        Logger.info("JPushReceiver onNotificationSettingsCheck: $isOn, source: $source", "JPUSH")
    }

    override fun onNotifyMessageArrived(context: Context, notificationMessage: NotificationMessage) {
        super.onNotifyMessageArrived(context, notificationMessage)
        Logger.info("JPushReceiver onNotifyMessageArrived: $notificationMessage", "JPUSH")
    }

    /**
     * Dismissing a notification clears the app badge count, just as opening one does.
     */
    override fun onNotifyMessageDismiss(context: Context, notificationMessage: NotificationMessage) {
        super.onNotifyMessageDismiss(context, notificationMessage)
        Logger.info("JPushReceiver onNotifyMessageDismiss: ", "JPUSH")
        JPushInterface.setBadgeNumber(context, 0)
    }

    override fun onNotifyMessageOpened(context: Context, notificationMessage: cn.jpush.android.api.NotificationMessage) {
        super.onNotifyMessageOpened(context, notificationMessage)
        Logger.info("JPushReceiver onNotifyMessageOpened: $notificationMessage", "JPUSH")

        // 角标清零
        JPushInterface.setBadgeNumber(context, 0)
    }

    /**
     * s is the registration ID JPush hands over on registration; it is only logged here, and the
     * stored copy is refreshed in onConnected.
     */
    override fun onRegister(context: Context, s: String) {
        super.onRegister(context, s)
        Logger.info("JPushReceiver onRegister: $s", "JPUSH")
    }

}
