package tracking

import android.content.Context
import app.calrilor.handlers.BooksListViewModel
import com.google.gson.Gson
import e20.c0_2
import e20.d0_2
import e20.e_2
import e20.f_2
import e20.x_2
import e20.z_2
import f20.d_2
import java.io.IOException
import java.security.NoSuchAlgorithmException
import java.util.concurrent.TimeUnit
import javax.net.ssl.SSLContext

class SpoorClient(context: Context) {
  val httpClient: x_2
  val gson: Gson
  var pageUrl: String? = null
  var pageTitle: String? = null

  /**
   * Connect, read and write timeouts are each 30 seconds.
   */
  init {
    val builder = x_2.a_2()
    val unit = TimeUnit.SECONDS
    builder.r = d_2.b(30L, unit)
    builder.s = d_2.b(30L, unit)
    builder.t = d_2.b(30L, unit)
    // Logs full request and response bodies, so every event payload reaches the log.
    val loggingInterceptor = q20.a_2(q20.a_2.b_2.a)
    loggingInterceptor.b = q20.a_2.a_3.BODY
    builder.c.add(loggingInterceptor)
    httpClient = x_2(builder)

    gson = Gson()

    // Installs a security provider when TLS is not available
    try {
      // Only probes for TLS; the returned context is discarded.
      SSLContext.getInstance("TLS")
    } catch (e: NoSuchAlgorithmException) {
      r30.a_2.a.d(e)

      try {
        // Failure here is logged and swallowed, so the client is still built without a provider.
        xb.a_2.a(context)
      } catch (e: Exception) {
        val logger = r30.a_2.a
        logger.n("ProvideInstaller")
        logger.d(e)
      }
    }
  }

  // Posts the event as JSON; failures are only logged
  fun send(booksListViewModel: BooksListViewModel) {
    try {
      val requestBuilder = z_2.a_2()
      requestBuilder.h("https://events-api.example/ingest")
      requestBuilder.a("Accept", "application/json")
      requestBuilder.a("Content-Type", "application/json")
      val json = gson.toJson(booksListViewModel)
      // A null media type is passed, so the Content-Type comes only from the header set above.
      val body = c0_2.a_2.a(json, null)
      requestBuilder.e("POST", body)
      val request = requestBuilder.b()

      // Enqueued asynchronously; send returns before the response, and only RuntimeException
      // thrown while building is caught here.
      httpClient.a(request).H(ResponseCallback())
    } catch (ex: RuntimeException) {
      r30.a_2.a.d(ex)
    }
  }


  private class ResponseCallback : f_2 {

    /**
     * Any response, including an error status, is accepted without inspection or logging.
     */
    override fun a(call: e_2, response: d0_2) {
    }

    override fun b(call: e_2, ex: IOException) {
      r30.a_2.a.d(ex)
    }
  }

  /**
   * Volatile makes a published instance visible across threads, but nothing here creates or guards
   * it.
   */
  companion object {
    @Volatile
    var instance: SpoorClient? = null
  }
}
