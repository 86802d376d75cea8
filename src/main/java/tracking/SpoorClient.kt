/*
 * Sends tracking events as JSON POST requests over one shared OkHttp client. The constructor sets
 * timeouts and body logging, builds a Gson instance, and installs a TLS provider only when TLS is
 * missing. Each send call serializes the event, queues the request without waiting, and leaves the
 * result to ResponseCallback.
 */
package tracking

import android.content.Context
import app.calrilor.handlers.SpoorEvent
import com.google.android.gms.security.ProviderInstaller
import com.google.gson.Gson
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import timber.log.Timber
import java.io.IOException
import java.security.NoSuchAlgorithmException
import java.util.concurrent.TimeUnit
import javax.net.ssl.SSLContext

class SpoorClient(context: Context) {
  val httpClient: OkHttpClient
  val gson: Gson
  var pageUrl: String? = null
  var pageTitle: String? = null

  init {
    val builder = OkHttpClient.Builder()
    val unit = TimeUnit.SECONDS
    builder.connectTimeout(30L, unit)
    builder.readTimeout(30L, unit)
    builder.writeTimeout(30L, unit)
    // At BODY level, every request and response is logged with its headers and full body,
    // including each event's JSON.
    val loggingInterceptor = HttpLoggingInterceptor(HttpLoggingInterceptor.Logger.DEFAULT)
    loggingInterceptor.level = HttpLoggingInterceptor.Level.BODY
    builder.addInterceptor(loggingInterceptor)
    httpClient = builder.build()

    gson = Gson()

    // Installs a security provider when TLS is not available
    try {
      // This only checks that TLS is available; the returned context is thrown away.
      SSLContext.getInstance("TLS")
    } catch (e: NoSuchAlgorithmException) {
      Timber.e(e)

      try {
        ProviderInstaller.installIfNeeded(context)
      } catch (e: Exception) {
        // The Timber tag applies only to the next log call, so it must come right before the error
        // it labels.
        Timber.tag("ProvideInstaller")
        Timber.e(e)
      }
    }
  }

  // Posts the event as JSON; failures are only logged
  fun send(booksListViewModel: SpoorEvent) {
    try {
      val requestBuilder = Request.Builder()
      requestBuilder.url("https://events-api.example/ingest")
      requestBuilder.addHeader("Accept", "application/json")
      requestBuilder.addHeader("Content-Type", "application/json")
      val json = gson.toJson(booksListViewModel)
      // The body carries no media type, so the Content-Type header added above is the only one
      // sent.
      val body = json.toRequestBody(null)
      requestBuilder.method("POST", body)
      val request = requestBuilder.build()

      // enqueue returns at once. Only errors thrown while building the request reach the catch
      // below; network errors go to ResponseCallback.
      httpClient.newCall(request).enqueue(ResponseCallback())
    } catch (ex: RuntimeException) {
      Timber.e(ex)
    }
  }


  private class ResponseCallback : Callback {

    /**
     * Closing the response releases the connection. The status code is not checked, so an error
     * status counts as a response rather than a failure.
     */
    override fun onResponse(call: Call, response: Response) {
      response.close()
    }

    override fun onFailure(call: Call, ex: IOException) {
      Timber.e(ex)
    }
  }

  companion object {
    /**
     * Starts as null. Volatile makes a write from one thread visible to other threads that read it
     * later.
     */
    @Volatile
    var instance: SpoorClient? = null
  }
}
