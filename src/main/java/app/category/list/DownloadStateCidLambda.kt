/*
 * Wraps a function that looks up a download state flow by id and optional date, and forwards every
 * call to it with the same arguments.
 */
package app.category.list

import java.util.Date
import kotlinx.coroutines.flow.StateFlow
import download.DownloadState

class DownloadStateCidLambda(private val getOrCreateDownloadState: (String, Date?) -> StateFlow<DownloadState>) :
    Function2<String, Date?, StateFlow<DownloadState>> {
    override fun invoke(cid: String, date: Date?): StateFlow<DownloadState> {
        return getOrCreateDownloadState(cid, date)
    }
}
