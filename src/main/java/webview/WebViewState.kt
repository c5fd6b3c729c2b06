/*
 * Immutable page state holding the URL to load, empty until an intent sets one.
 */
package webview

data class WebViewState(
    val loadUrl: String = ""
)
