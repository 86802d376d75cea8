/*
 * Fetches issue dates for several CIDs in one blocking request and returns them sorted by
 * IssueDateDescComparator. call builds the extra XML from the CIDs and skip, and also from the
 * owner's page size and the end date when hasLimit is set. The start and end listeners on the date
 * element fill the results list while execute parses the response.
 */
package app.catalog.load

import android.text.TextUtils
import app.catalog2.ActivationRequest
import app.catalog2.IssueDateDescComparator
import app.catalog2.IssueDateStartListener
import app.catalog2.IssueDateEndListener
import app.downloads.BooleanHolder
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.IssueDateInfo
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Collections
import java.util.Date
import java.util.Locale
import java.util.concurrent.Callable
import kotlin.jvm.internal.Ref

class MultiTorteNexCallable(
        val cids: List<String>,
        val endDate: Ref.ObjectRef<Date?>,
        val hasLimit: Boolean,
        val owner: LatestIssuesRepository,
        val skip: Int,
        val key: kotlin.Pair<*, *>
    ) : Callable<List<IssueDateInfo>> {
        override fun call(): List<IssueDateInfo> {
            val cids = cids
            val endDate = endDate
            var limit = 0
            val endDateValue = endDate.element
            val service: Service = key.first as Service
            val skipValue: Int = skip
            // With hasLimit false the limit stays 0, so neither the end date nor the page size is
            // sent.
            if (hasLimit) {
                limit = owner.issuesPerPage
            }
            var innerCids = "<CIDs>" + TextUtils.join(",", cids) + "</CIDs>"
            // End date and page size are only sent when a page size applies
            if (limit > 0) {
                if (endDateValue != null) {
                    // The pattern writes a year-month-day value, and Locale.US keeps its digits
                    // independent of the device locale.
                    innerCids = StringBuilder(innerCids).append("<end-date>").append(SimpleDateFormat("yyyy-MM-dd", Locale.US).format(endDateValue)).append("</end-date>").toString()
                }
                innerCids += "<page-size>$limit</page-size>"
            }
            // Example: cids [a, b], limit 20, skip 40 and no end date give
            // <CIDs>a,b</CIDs><page-size>20</page-size><skip>40</skip>.
            val extraXml = "$innerCids<skip>$skipValue</skip>"
            val results = ArrayList<IssueDateInfo>()
            // Passed to both listeners so they work on the same holder while one date entry is
            // parsed.
            val current = BooleanHolder<IssueDateInfo>()
            val request = ActivationRequest("get-multiple-issue-dates", false)
            request.extraXml = extraXml
            val dateElement = request.responseElement.getChild("date")
            dateElement.setStartElementListener(IssueDateStartListener(current, results))
            dateElement.setEndTextElementListener(IssueDateEndListener(current))
            request.execute(service, null)
            Collections.sort(results, IssueDateDescComparator())
            return results
        }
    }
