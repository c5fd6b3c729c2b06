/*
 * Holds the managed router, an empty DeviceRespBean until an intent supplies one.
 */
package app.routermanager

import com.melrara.base.bean.DeviceRespBean

data class ManagerState(
  val routerInfoBean: DeviceRespBean = DeviceRespBean(),
)
