/*
 * A WebView subclass that enables JavaScript, replaces every text-selection action mode with
 * SelectionActionMode, and loads a page built from module script tags. loadWithModules registers a
 * one-shot listener on the client's load events, then clears the cache and history and loads the
 * HTML head, the script tags and the tail. When the load event fires, the listener reapplies label
 * as the document title, runs the callback on the main dispatcher and removes itself. setTitle
 * posts its script to the main looper, so it can be called from any thread.
 */
package io.jalbetix.androidsdk.webview

import android.content.Context
import android.os.Handler
import android.view.ActionMode
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import modules.ArticleHandler
import org.json.JSONObject
import q6.d_2
import webview.CachedFeed
import app.webview.ScriptEvalTask
import webview.SelectionActionMode
import app.webview.WebClient

internal class WebView(context: Context, webViewClient: WebClient) :
    android.webkit.WebView(context) {
    fun setTitle(title: String?) {
        // JSONObject.quote escapes the text into a JavaScript string literal, and a null title
        // becomes the text "null" through toString.
        val data = "document.title=" + JSONObject.quote(title.toString())
        val mainHandler = Handler(this.context.mainLooper)
        mainHandler.post(ScriptEvalTask(this, data, null))
    }

    internal var label: String? = null

    private val client: WebClient

    override fun startActionMode(callback: ActionMode.Callback?): ActionMode {
        // The caller's callback is ignored here and in the overload below, so every action mode
        // uses SelectionActionMode.
        return super.startActionMode(SelectionActionMode())
    }

    override fun startActionMode(callback: ActionMode.Callback?, type: Int): ActionMode {
        return super.startActionMode(SelectionActionMode(), type)
    }

    companion object {
        private val cache: HashMap<String, HashMap<String, d_2.b_2>> = HashMap<String, HashMap<String, d_2.b_2>>()
    }

    internal var tapGestureListener: ((Float, Float) -> Unit)? = null

    internal var pinchGestureListener: ((String, Double) -> Unit)? = null

    fun setTapGestureListener(listener: (Float, Float) -> Unit) {
        tapGestureListener = listener
    }

    fun setPinchGestureListener(listener: (String, Double) -> Unit) {
        pinchGestureListener = listener
    }

    fun loadWithModules(modules: List<ArticleHandler>, callback: () -> Unit) {
        val initializeCalls = modules.map {
            "<script src=\"" + ArticleHandler.url(it) + "\"></script>"
        }
        val modulesKey = "[" + modules.joinToString(",") {
            "\"" + it.key + "\""
        } + "]"

        // Runs once when the page has loaded, then unregisters itself
        fun onLoadedListener() {
            setTitle(label)
            GlobalScope.launch(Dispatchers.Main) {
                callback()
            }
            client.loadEvents.listeners.remove(::onLoadedListener)
        }
        // The listener is registered before loading starts, so the load event cannot fire before
        // it is in place.
        client.loadEvents.listeners.add(::onLoadedListener)

        clearCache(true)
        clearHistory()
        loadDataWithBaseURL(
            "https://loader.reader-sdk.example/Runtime/WebView/",
            CachedFeed.htmlHead + "\n" + initializeCalls.joinToString("\n") + "\n" + CachedFeed.htmlTail,
            "text/html", "utf8", null,
        )
    }

    init {
        val scale = resources.displayMetrics.density
        settings.javaScriptEnabled = true
        setWebViewClient(webViewClient)
        setTitle(WebView::class.simpleName)
        label = WebView::class.simpleName
        client = webViewClient
    }
}
