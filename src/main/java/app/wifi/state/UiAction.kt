package app.wifi.state

import android.content.Intent

/**
 * Sealed, so a when over actions can be exhaustive. Only ParseIntent, AdapterItemClick and
 * ChangeLocationPermission carry data.
 */
internal sealed interface UiAction {
    data class ParseIntent(val intent: Intent) : UiAction
    object UiActionH : UiAction
    data class AdapterItemClick(val position: Int) : UiAction
    object UiActionC : UiAction
    object UiActionE : UiAction
    object UiActionI : UiAction
    object UiActionF : UiAction
    object UiActionD : UiAction
    data class ChangeLocationPermission(val has: Boolean) : UiAction
}
