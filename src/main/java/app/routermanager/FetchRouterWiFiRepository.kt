/*
 * Publishes a getWifiInfo command for one router, through LansaNiaManager or, when isRemote is
 * true, through RemoteMqttManager.
 */
package app.routermanager

import app.lansania.LansaNiaManager
import app.lansania.RemoteMqttManager
import com.melrara.base.bean.DeviceRespBean

class FetchRouterWiFiRepository {

  fun queryWifiInfo(routerBean: DeviceRespBean, isRemote: Boolean = false) {
    // For ucode "abc" the topic is "router/abc/cmd", beside the "router/abc/cmdresp" topic that
    // ManagerViewModel subscribes to.
    val topic = String.format("router/%s/cmd", routerBean.ucode)
    val objectMessage =
      LansaNiaManager.buildMessage(routerBean, "IotAction.getWifiInfo", "Router")
    if (isRemote) {
      RemoteMqttManager.publish(topic, objectMessage.toString())
    } else {
      LansaNiaManager.publish(topic, objectMessage.toString())
    }
  }
}
