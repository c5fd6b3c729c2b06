/*
 * Immutable login screen state; every field defaults to empty or false.
 */
package app.login

data class LoginState(
    val loginResult: String = "",
    val verifyCodeCountDownText: String = "",
    val fetchVerifyCodeTvEnable: Boolean = false,
    val prePhone: String = "",
)
