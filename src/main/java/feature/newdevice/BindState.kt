/*
 * Four bind phases, each a singleton object, so a when over BindState can be exhaustive.
 */
package feature.newdevice

sealed interface BindState {
    object Idle : BindState
    object Binding : BindState
    object Bound : BindState
    object Failed : BindState
}
