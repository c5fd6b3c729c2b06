/*
 * Groups two password configurations and two guest configurations.
 */
package com.melrara.base.bean

data class RouterConfigEntity(
			     val `2g` : PasswordConfig,
			     val `5g` : PasswordConfig,
				val guest_2g : GuestConfig,
				val guest_5g : GuestConfig
) {

	data class GuestConfig(val enable : String, val ssid : String)

	data class PasswordConfig(val enable: String, val password : String, val ssid : String)
}
