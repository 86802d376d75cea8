/*
 * Serves web view requests from bundled assets under Runtime/WebView, guessing the MIME type from
 * the file name. Any exception is logged and answered with an empty response instead of being
 * thrown.
 */
package app.webview

import android.content.Context
import android.util.Log
import android.webkit.WebResourceResponse
import assetloader.WebResourceLoader
import java.net.URLConnection

class AssetWebResolver(val context: Context) : WebResourceLoader.PathResolver {
    override fun resolve(path: String): WebResourceResponse? {
        Log.d("WebServer", "Handling request ${path}")
        return try {
            WebResourceResponse(
                URLConnection.guessContentTypeFromName(path), "utf8",
                context.assets.open("Runtime/WebView/${path}")
            )
        } catch (ex: Exception){
            Log.e("WebServer", "Response Error $ex")
            WebResourceResponse(null, null, null)
        }
    }
}
