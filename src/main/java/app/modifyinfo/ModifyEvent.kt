/*
 * Actions that ModifyViewModel.onEvent dispatches: a loaded login entity, or a submitted nickname.
 */
package app.modifyinfo

import com.melrara.base.bean.LoginEntity

internal sealed class ModifyEvent {
    class LoginLoaded(val loginEntity: LoginEntity?) : ModifyEvent()
    class NicknameSubmitted(val input: String) : ModifyEvent()
}
