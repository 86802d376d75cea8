/*
 * Runnable that evaluates the stored script in the web view, wrapping callback in ScriptCallback
 * as the result handler.
 */
package app.webview

import io.jalbetix.androidsdk.webview.WebView

class ScriptEvalTask(val webView: WebView, val script: String, val callback: ()->Unit ) : Runnable {
    override fun run() {
        webView.evaluateJavascript(script, ScriptCallback(callback))
    }
}
