/*
 * Rewrites every outgoing OkHttp request with fixed Accept and JSON Content-Type headers, a
 * locale-based Accept-Language and the device user agent, logs the final headers, then passes the
 * request down the chain.
 */
package app.net.headers

import app.config.DeviceIdentifier
import app.logging.Logger2
import com.evsanor.pressreader.android.core.net.RestRequest
import okhttp3.Interceptor
import okhttp3.Response
import java.util.Locale

class HeadersInterceptor(private val generalInfo: DeviceIdentifier) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        // header() replaces any value already set under that name, so these values override ones
        // the caller put on the request.
        val ongoing = chain.request().newBuilder()
        ongoing.header("Accept", "application/json, text/javascript, */*; q=0.01")
        // Read from the default locale on every request, so a locale change applies without
        // rebuilding the interceptor.
        val language = RestRequest.getAcceptLanguage(Locale.getDefault())
        ongoing.header("Accept-Language", language)
        ongoing.header("Content-Type", "application/json")
        val userAgent = generalInfo.userAgent
        ongoing.header("User-Agent", userAgent)

        val request = ongoing.build()
        Logger2.tree.i("headers\n${request.headers}")

        return chain.proceed(request)
    }
}
