/*
 * Shows a web page whose address comes from WebViewModel: initView passes the launching intent to
 * the model, and initListener observes the loadUrl field of its state and loads each non-empty
 * value. initListener also configures the WebView, tying the progress bar and the title bar to
 * page callbacks. The activity's lifecycle callbacks forward pause and resume to the WebView, and
 * onDestroy tears it down.
 */
package com.melrara.feature.webview

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.view.KeyEvent
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.viewModels
import app.binding.ActivityWebViewBinding
import app.util2.Logger
import app.util2.observeState
import app.util2.setVisibleOrGone
import com.melrara.base.ui.BaseActivity
import webview.DeviceAction
import webview.WebViewModel
import webview.WebViewState

class WebViewActivity : BaseActivity<ActivityWebViewBinding>() {
    private val viewModel: WebViewModel by viewModels()

    override fun initParams() {

    }

    override fun initView() {
        // The URL parsed from the intent reaches the WebView only through the loadUrl state
        // observed in initListener.
        viewModel.onEvent(DeviceAction.ParseIntent(this.intent))
    }

    override fun initData() {
    }

    override fun onDestroy() {
        super.onDestroy()
        releaseWebView()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back and forward keys move through the page history while a step in that direction
        // exists. Returning true consumes the key; otherwise the superclass handles it.
        if (keyCode == KeyEvent.KEYCODE_BACK && viewBinding.webView.canGoBack()) {
            viewBinding.webView.goBack()
            return true
        } else if (keyCode == KeyEvent.KEYCODE_FORWARD && viewBinding.webView.canGoForward()) {
            viewBinding.webView.goForward()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onPause() {
        super.onPause()
        viewBinding.webView.onPause()
    }

    override fun onResume() {
        super.onResume()
        viewBinding.webView.onResume()
    }

    override fun initListener() {
        viewModel.state.observeState(this, WebViewState::loadUrl) { url ->
            if (url.isNotEmpty()) {
                // Empty loadUrl values are skipped rather than passed to the WebView.
                viewBinding.webView.loadUrl(url)
            }
        }
        setupWebView()
    }

    private fun releaseWebView() {
        // destroy WebView
        viewBinding.webView.apply {
            stopLoading()
            removeAllViews()
            // A WebView must be removed from the view hierarchy before destroy() is called.
            if (parent != null) {
                (parent as ViewGroup).removeView(this)
            }
            settings.javaScriptEnabled = false
            clearCache(true)
            clearHistory()
            destroy()
        }
    }

    override fun createViewBinding(): ActivityWebViewBinding {
        return ActivityWebViewBinding.inflate(layoutInflater)
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun setupWebView() {
        with(viewBinding.webView) {
            // Removing these named JavaScript interfaces means page scripts cannot reach objects
            // through these names.
            val list = arrayOf("searchBoxJavaBridge_","accessibility","accessibilityTraversal")
            for (it in list) {
                removeJavascriptInterface(it)
            }
        }

        viewBinding.webView.settings.apply {
            javaScriptEnabled = true
            // With both settings on, the page's viewport meta tag can set its layout width, and
            // the page first shows zoomed out to fit the screen width.
            useWideViewPort = true
            loadWithOverviewMode = true
        }

        viewBinding.webView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                // newProgress runs from 0 to 100 and maps directly onto the progress bar.
                viewBinding.webViewProgressBar.progress = newProgress
            }

            override fun onReceivedTitle(view: WebView?, title: String?) {
                setTitleBar(title ?: "")
            }
        }
        viewBinding.webView.webViewClient = object : WebViewClient() {

            override fun onPageFinished(view: WebView?, url: String?) {
                Logger.instance.info("onPageFinished", "WebViewActivity")
                // The bar is shown in onPageStarted and hidden here, so it is visible only while a
                // page loads.
                viewBinding.webViewProgressBar.setVisibleOrGone(false)
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                Logger.instance.info("onPageStarted", "WebViewActivity")
                viewBinding.webViewProgressBar.setVisibleOrGone(true)
            }

            override fun onReceivedError(
                view: WebView?,
                request: WebResourceRequest?,
                error: WebResourceError?
            ) {
                super.onReceivedError(view, request, error)
            }
        }
    }
}
