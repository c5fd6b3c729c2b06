/*
 * Resets the stored user id to 0, blanks the two stored keys and drops the user, rooms and list
 * data held in AppState.
 */
package app.util2

/**
 * 清除用户数据
 */
object UserDataClearer {

    fun clearUserData() {
        KvStore.instance.putLong("userId", 0L)
        KvStore.instance.putString("mqttKey", "")
        KvStore.instance.putString("mqttCrt", "")
        AppState.instance.userInfo = null
        AppState.instance.rooms = null
        AppState.instance.routerWifiInfos.clear()
        AppState.instance.pendingNames.clear()
    }
}
