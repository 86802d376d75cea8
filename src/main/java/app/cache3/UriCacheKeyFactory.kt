package app.cache3

import android.content.ContentResolver
import android.content.res.Configuration
import android.net.Uri
import app.request.RequestOptions

/**
 * Cache keys for URIs; only android.resource URIs are varied by configuration, all others key on
 * the plain URI string.
 */
class UriCacheKeyFactory : ArticleHandler {
    override fun getCacheKey(t: Any, options: RequestOptions): String {
        // Throws ClassCastException if anything other than a Uri is passed.
        t as Uri
        return if (t.scheme == ContentResolver.SCHEME_ANDROID_RESOURCE) {
            val key = t.toString()
            val configuration = options.context.resources.configuration
            // Resource URIs carry the night mode so themed resources get their own key
            "$key-${configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK}"
        } else {
            t.toString()
        }
    }
}
