/*
 * Holds the web page state and turns an incoming intent into the URL to load. Only ParseIntent
 * events act. The resulting URL is written into the mutable flow, and observers read it through
 * the read-only state.
 */
package webview

import android.content.Intent
import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

class WebViewModel : ViewModel() {
    private val mutableState = MutableStateFlow(WebViewState())
    val state: StateFlow<WebViewState> = mutableState.asStateFlow()

    fun onEvent(event: DeviceAction) {
        when (event) {
            is DeviceAction.ParseIntent -> {
                loadUrlFromIntent(event.intent)
            }
            else -> {}
        }
    }

    fun loadUrlFromIntent(intent: Intent) {
        // Without the web_type extra, the state is left unchanged.
        if (intent.hasExtra("web_type")) {
            val type = intent.getIntExtra("web_type", 0)
            val host = System.getProperty("linksure.web.host", "p.vendor.example")
            // Type 1 gives the agreement page and type 2 the privacy page. Any other value,
            // including the default 0, sets an empty URL.
            val loadUrl = when (type) {
                1 -> "http://$host/app-h5/smart-home/agreement/cn.html"
                2 -> "http://$host/app-h5/smart-home/privacy/cn.html"
                else -> ""
            }
            mutableState.update { old -> old.copy(loadUrl = loadUrl) }
        }
    }
}
