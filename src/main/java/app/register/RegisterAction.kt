/*
 * Sealed set of register actions: edits to content, password and verify code, the agreement flag,
 * submit and dismiss.
 */
package app.register

sealed interface RegisterAction {
    object Dismiss: RegisterAction
    class UpdateContent(val content: String) : RegisterAction

    class UpdatePassword(val password: String): RegisterAction
    class UpdateVerifyCode(val verifyCode: String): RegisterAction

    class UpdateAgreement(val agreed: Boolean): RegisterAction
    object Submit : RegisterAction


}
