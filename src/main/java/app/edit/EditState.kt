/*
 * Immutable edit-screen state whose defaults are -1 ids, empty content and maxLens 7.
 */
package app.edit

data class EditState(
    val titleId: Int = -1,
    val nameId: Int = -1,
    val content: String = "",
    val hintTextId: Int = -1,
    val maxLens: Int = 7,
    val saveBtnEnable: Boolean = true,
)
