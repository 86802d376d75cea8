/*
 * WebViewClient that routes resource requests through a WebResourceLoader and notifies listeners
 * when a page finishes loading. The resolver table is fixed at construction. It holds a built-in
 * entry mapping loader.jalbetix.io paths under /Runtime/WebView/ to bundled assets, plus every
 * host and path pair from handlers. Both shouldInterceptRequest overloads use the same resolver,
 * and a null result lets the web view load the request itself.
 */
package app.webview

import android.content.Context
import android.net.Uri
import android.util.Log
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import assetloader.WebResourceLoader
import events.ListenerList

class WebClient(context: Context, handlers: HashMap<String, HashMap<String, WebResourceLoader.PathResolver>>) : WebViewClient()
{
    val resolver : WebResourceLoader
    val listeners = ListenerList()
    init {
        val jsCode = ArrayList<WebResourceLoader.ResolverEntry>()
        // handlers maps a host to a map of path prefixes, each with its own resolver; the built-in
        // asset entry is added before them.
        jsCode.add(WebResourceLoader.ResolverEntry("loader.jalbetix.io", "/Runtime/WebView/" , AssetWebResolver(context)))
        for (entry in handlers) {
            for (resolver in entry.value) {
                jsCode.add(WebResourceLoader.ResolverEntry(entry.key,resolver.key, resolver.value))
            }
        }
        resolver = WebResourceLoader(jsCode)
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        // The listener list is copied first, so listeners added or removed during a callback do
        // not disturb this pass.
        listeners.items.toList().forEach(ListenerInvoker)

        Log.d("WebViewCallback", "Finished Loading")
    }

    override fun shouldInterceptRequest(
        view: WebView?,
        request: WebResourceRequest?
    ): WebResourceResponse? {
        request ?: return null
        val response = resolver.resolve(request.getUrl())
        // Only the request-object overload adds the header allowing the loader origin.
        response?.setResponseHeaders( mapOf( "Access-Control-Allow-Origin" to  "https://loader.jalbetix.io" ))
        return response
    }

    override fun shouldInterceptRequest(
        view: WebView?,
        url: String?
    ): WebResourceResponse? {
        return resolver.resolve(Uri.parse(url))
    }

    private object ListenerInvoker : (()->Unit) -> Unit{
        override fun invoke(listener: () -> Unit) {
            listener.invoke()
        }
    }
}
