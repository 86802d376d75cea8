/*
 * A Callable that checks it has a service and then returns the shared thumbnail base URL list.
 */
package app.catalog2

import com.evsanor.pressreader.android.core.Service
import java.util.concurrent.Callable

/**
 * The thumbnail servers of a service. No call of the service API that lists them is named
 * anywhere, so the list is the default thumbnail base URL.
 */
class ThumbnailUrlsTask(private val service: Service?) : Callable<List<String>> {
    override fun call(): List<String> {
        // A null service makes the call fail with IllegalArgumentException before any URL is read.
        requireNotNull(service) { "Service is null" }
        return ServiceUrls.thumbnailBaseUrl
    }
}
