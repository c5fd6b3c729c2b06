/*
 * One-shot UI signals that the PPPoE setup screen collects from its view model.
 */
package pppoe

sealed interface PppoeEffect {
    object ShowLoading : PppoeEffect
    object HideLoading : PppoeEffect
    object RouterReady : PppoeEffect
    object Succeeded : PppoeEffect
    object ShowError : PppoeEffect
}
