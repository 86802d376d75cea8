/*
 * createEvent builds the events and send posts them. send reads the tracking config on each call
 * and fires the request asynchronously on a single shared OkHttp client. Nothing is retried or
 * queued.
 */
package app.welrizo

import app.config.DeviceIdentifier
import app.library.LibraryItem
import app.offline.AnalyticsOfflineHolder
import com.evsanor.pressreader.android.core.ServiceManager
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import timber.log.Timber
import java.io.IOException

/**
 * Builds the tracking events of library items and posts each one to the tracking URL of the
 * tracking config. An event is a list of fields (type, device id, user id, item cid, issue date in
 * ms) that callers may extend; it is sent as one tab-separated line.
 */
class WelriZoSource(
    private val config: WelriZoConfigRepository,
    private val generalInfo: DeviceIdentifier,
    private val serviceManager: ServiceManager,
    val offlineHolder: AnalyticsOfflineHolder,
) {
    /**
     * One client per instance, so all sends share its connection pool and threads.
     */
    private val httpClient = OkHttpClient()

    /**
     * Missing values become empty strings so that field positions stay fixed: with no item and no
     * current service, the event is sent as "type\t<device id>\t\t\t".
     */
    fun createEvent(type: String, item: LibraryItem?): MutableList<String> = mutableListOf(
        type,
        generalInfo.deviceId ?: "",
        serviceManager.getCurrentService()?.userId?.toString() ?: "",
        item?.cid ?: "",
        item?.issueDate?.time?.toString() ?: "",
    )

    /**
     * Sends nothing while the config has no tracking URL; a failed request is only logged.
     */
    fun send(event: List<String>) {
        // The config is fetched anew on every send; if fetching it fails, the error is logged and
        // the event is dropped.
        config.fetchConfig().subscribe({ tracking ->
            if (tracking.trackingUrl.isNotEmpty()) {
                val request = Request.Builder()
                    .url(tracking.trackingUrl)
                    .post(event.joinToString("\t").toRequestBody(null))
                    .build()
                httpClient.newCall(request).enqueue(object : Callback {
                    override fun onResponse(call: Call, response: Response) {
                        // Closes the response to release its connection; any status counts as
                        // done.
                        response.close()
                    }

                    override fun onFailure(call: Call, e: IOException) {
                        Timber.e(e)
                    }
                })
            }
        }, { Timber.e(it) })
    }
}
