/*
 * Login screen events the UI can send; two carry data, and the other four are singleton objects.
 */
package app.login

sealed interface LoginEvent {
    class Toggle(val isCountDownEnabled: Boolean) : LoginEvent
    class ShowMessage(val msg: String) : LoginEvent
    object Dismiss : LoginEvent
    object Submit : LoginEvent
    object Back : LoginEvent
    object Reset : LoginEvent
}
