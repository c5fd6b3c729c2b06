/*
 * Single-flag UI state for the close-account screen.
 */
package feature.closeaccount

data class CloseAccountState(val applyResult: Boolean = false)
