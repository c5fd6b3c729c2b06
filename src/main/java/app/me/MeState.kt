/*
 * Immutable screen state of the user name and device count, with empty defaults.
 */
package app.me

data class MeState (val userName: String = "", val deviceNum: Int = 0)
