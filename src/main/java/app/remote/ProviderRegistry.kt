/*
 * Provides Retrofit services for the JSON API through the ProviderLookup interface. A single
 * Retrofit instance, built on the first get() or lookup(), serves every service interface; its
 * OkHttp client adds the headers that HeadersInterceptor builds from the device identifier, and
 * bodies are converted with the injected Gson.
 */
package app.remote

import android.content.Context
import app.catalog2.ApiCall
import app.config.DeviceIdentifier
import app.net.headers.HeadersInterceptor
import com.google.gson.Gson
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/** Hands out the app's JSON API services by their interface. */
interface ProviderLookup {
    fun <T> get(service: Class<T>): T

    /** The same service as get(), under the name the featured API's provider uses. */
    fun <T> lookup(service: Class<T>): T = get(service)
}

/**
 * Builds the Retrofit services of the JSON API: requests go to the current server (ApiCall) through
 * a client that sends the app's headers, and bodies are read with the given Gson.
 */
class ProviderRegistry(
    val deviceIdentifier: DeviceIdentifier,
    val context: Context,
    val gson: Gson
) : ProviderLookup {

    /**
     * Built once: the server URL is read at first use, so a later server change does not reach
     * services made from it.
     */
    private val retrofit: Retrofit by lazy {
        val client = OkHttpClient.Builder()
            .addInterceptor(HeadersInterceptor(deviceIdentifier))
            .build()
        // substringBeforeLast keeps everything before the last slash, and the slash is added back;
        // for example, "x/y/z" gives "x/y/". Retrofit requires a base URL that ends in a slash.
        Retrofit.Builder()
            // The server's root: its DeliveryQueue URL up to the last slash (the APIs pass full URLs).
            .baseUrl(ApiCall.getServerUrl(null).substringBeforeLast('/') + "/")
            .client(client)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build()
    }

    /**
     * Every call asks Retrofit for a service of the given interface, all sharing the same client.
     */
    override fun <T> get(service: Class<T>): T = retrofit.create(service)
}
