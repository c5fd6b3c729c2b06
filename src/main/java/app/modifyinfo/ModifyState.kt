/*
 * UI state: the nickname prefilled in the input, and whether saving finished.
 */
package app.modifyinfo

internal data class ModifyState(
    val initContent: String = "",
    val modifySuccess: Boolean = false
)
