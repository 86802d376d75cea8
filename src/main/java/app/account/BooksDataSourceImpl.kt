/*
 * Implements BooksDataSource on top of a BooksApi and holds one shared date formatter.
 */
package app.account

import app.config.AppConfig2
import com.evsanor.pressreader.android.core.ServiceManager
import gl.BooksApi
import app.downloads.ServiceReachability
import java.text.SimpleDateFormat
import java.util.Locale

class BooksDataSourceImpl(
    config: AppConfig2,
    private val api: BooksApi,
    serviceManager: ServiceManager,
    serviceReachability: ServiceReachability
) : BooksDataSource {

    /**
     * T and Z are quoted literals, so no zone offset is parsed or written. Locale.US keeps the
     * text independent of the device locale.
     */
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US)

}
