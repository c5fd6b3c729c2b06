package webview

import android.content.Intent

/**
 * What WebViewActivity hands to WebViewModel.onEvent: the intent that names the page.
 */
sealed interface DeviceAction {
    class ParseIntent(val intent: Intent) : DeviceAction
}
