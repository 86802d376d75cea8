/*
 * Wraps the given script in a call to jalbetix_core's getWebviewRelayModules and exposes the
 * result. The evaluation is posted to the web view's main looper, with onLoaded wrapped in
 * OnLoadedAction as the callback given to ScriptEvalTask.
 */
package app.webview

import android.os.Handler
import io.jalbetix.androidsdk.webview.WebView

class LoadWithModulesContinuation(val webView: WebView, val script: String, val onLoaded: () -> Unit){


    fun run() {
        // script is inserted as raw JavaScript: script x gives
        // jalbetix_core.exposeWebviewRelayModules(jalbetix_core.getWebviewRelayModules(x)).
        val initWebviewCommand =
            "jalbetix_core.exposeWebviewRelayModules(jalbetix_core.getWebviewRelayModules($script"+
        ")"+")"

        // Posting through this handler runs the evaluation on the main thread, whatever thread
        // calls run.
        val handler = Handler(webView.context.mainLooper)

        handler.post(ScriptEvalTask(webView, initWebviewCommand, OnLoadedAction(onLoaded)))
    }

    class OnLoadedAction(val onLoaded: ()->Unit) : ()->Unit  {
        override fun invoke() {
            onLoaded.invoke()
        }
    }
}
