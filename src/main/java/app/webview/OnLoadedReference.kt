/*
 * Function object that, once invoked, calls webView.onModulesLoaded with the stored script and
 * callback.
 */
package app.webview

import io.jalbetix.androidsdk.webview.WebView

class OnLoadedReference(val webView: WebView, val script: String, val onLoaded: () -> Unit) : ()->Unit {
    override fun invoke() {
        webView.onModulesLoaded(script, onLoaded)
    }
}
