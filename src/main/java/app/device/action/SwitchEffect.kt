/*
 * Closed set of one-off results for switch operations, mostly keyed by list position.
 */
package app.device.action

sealed interface SwitchEffect {

    /**
     * A placeholder effect that carries no data.
     */
    object Empty : SwitchEffect

    data class SwitchPowerStatus(val position: Int) : SwitchEffect

    data class ShowLoadingDialog(val position: Int) : SwitchEffect

    data class ShowSwitchSuccessDialog(val on: Boolean) : SwitchEffect

    data class ShowSwitchFailedDialog(val position: Int) : SwitchEffect

    data class Toast(val msg: String) : SwitchEffect
}
