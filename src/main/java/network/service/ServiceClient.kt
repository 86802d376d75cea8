/*
 * Holds what NetworkRequestTask reads: host resolver, connectivity, server config, app info, push
 * id, locale and package name. It also holds one OkHttp client, built at construction with
 * 30-second timeouts and basic logging to the file logger. Construction checks that a TLS context
 * can be created and, if not, tries to install an updated security provider. sendRequest runs a
 * request on the RxJava IO scheduler.
 */
package network.service

import android.content.Context
import app.appinfo.GeneralAppInfo
import app.appinfo.ServerResolver
import app.calmenia.DqRequest
import app.calmenia.DqResponse
import app.logs.FileLogger
import network.ConnectivityHolder
import com.google.android.gms.security.ProviderInstaller
import java.security.NoSuchAlgorithmException
import java.util.Locale
import java.util.concurrent.TimeUnit
import javax.net.ssl.SSLContext
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import timber.log.Timber

class ServiceClient(
    context: Context,
    val hostResolver: ServerResolver,
    val networkManager: ConnectivityHolder,
    val serviceMapper: ServerConfig,
    val generalInfo: GeneralAppInfo,
    val pushId: String,
    val locale: Locale,
    val packageName: String,
    fileLogger: FileLogger
) {
    // HTTP client with logging and timeouts
    val httpClient: OkHttpClient

    init {
        // Configure HTTP client
        val builder = OkHttpClient.Builder()
        val timeoutDuration = TimeUnit.MILLISECONDS
        builder.connectTimeout(30000L, timeoutDuration)
        builder.readTimeout(30000L, timeoutDuration)
        builder.writeTimeout(30000L, timeoutDuration)
        // Add logging interceptor
        val logging = HttpLoggingInterceptor(fileLogger)
        logging.level = HttpLoggingInterceptor.Level.BASIC
        builder.addInterceptor(logging)
        httpClient = builder.build()

        // Install an updated security provider when TLS is not available
        try {
            // The probe's result is discarded, and both a failed probe and a failed install are
            // only logged, so construction goes on.
            SSLContext.getInstance("TLS")
        } catch ( e: NoSuchAlgorithmException) {
            Timber.d(e)
            try {
                ProviderInstaller.installIfNeeded(context)
            } catch ( ex: Exception) {
                Timber
                    .tag("ProvideInstaller")
                    .d(ex)
            }
        }
    }
}

/**
 * Nothing runs until subscription, and each subscription sends a fresh request. The task gets a
 * null serviceUrl, so its URL comes from the activation or the resolver.
 */
fun ServiceClient.sendRequest(request: DqRequest): Single<DqResponse> {
    val task = NetworkRequestTask(this, request, null)
    val observable = Single.fromCallable(task)
    val ioScheduler = Schedulers.io()
    val result = observable.subscribeOn(ioScheduler)
    return result
}
