/*
 * One-off messages that ModifyViewModel emits to the screen, such as error text.
 */
package app.modifyinfo

internal sealed class ModifyMessage {
    class ErrorMessage(val msg: String) : ModifyMessage()
}
