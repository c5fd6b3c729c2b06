/*
 * Immutable register state where every field has a default, so RegisterState() gives the empty
 * starting state.
 */
package app.register

data class RegisterState(

    val showToast: String = "",
    val showLoading: Boolean = false,
    val verifyCode:String = "",
    val registerSuccess:Boolean = false,
    val verifyCodeCountDownMsg:String = "",
    val showFetchVerifyCodeText:Boolean = true,
    val registerBtnEnable:Boolean = false
)
