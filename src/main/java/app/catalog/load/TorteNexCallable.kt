/*
 * Fetches issue dates for the first CID only, with one blocking request, and sorts them by
 * IssueDateOrderComparator. The extra XML carries the CID, an optional end date and a simple
 * format flag, plus the owner's page size as a limit when hasIssues is set. Listeners on the date
 * element collect the entries while execute parses the response. When an end date is given,
 * entries dated after it are dropped once sorting is done.
 */
package app.catalog.load

import app.catalog2.ActivationRequest
import app.catalog2.IssueDateEndListener
import app.catalog2.IssueDateOrderComparator
import app.catalog2.IssueDateStartListener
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

class TorteNexCallable(
    val cids: List<String>,
    val key: kotlin.Pair<*, *>,
    val hasIssues: Boolean,
    val owner: LatestIssuesRepository,
    val endDate: Ref.ObjectRef<Date?>
) : Callable<List<IssueDateInfo>?> {
    override fun call(): List<IssueDateInfo> {
        val cids: List<String> = cids
        val key = key
        val endDate: Ref.ObjectRef<Date?> = endDate
        // first() throws on an empty CID list, so callers must pass at least one CID.
        val firstCid: String = cids.first()
        val service: Service = key.first as Service
        // A value of 0 leaves the limit element out.
        val maxPageSize: Int = if (hasIssues) owner.issuesPerPage else 0
        // Read once, so the request and the later filter use the same value even if the ref
        // changes in between.
        val currentEndDate: Date? = endDate.element

        // Build the extra XML
        var extraXml = "<CID>$firstCid</CID>"
        if (currentEndDate != null) {
            extraXml = StringBuilder(extraXml).append("<end-date>")
                .append(SimpleDateFormat("yyyy-MM-dd", Locale.US).format(currentEndDate))
                .append("</end-date>")
                .toString()
        }
        extraXml += "<format>simple</format>"
        if (maxPageSize > 0) {
            // Example: CID x, no end date and page size 10 give
            // <CID>x</CID><format>simple</format><limit>10</limit>.
            extraXml += "<limit>$maxPageSize</limit>"
        }

        // Set up the request
        val results = ArrayList<IssueDateInfo>()
        val current = BooleanHolder<IssueDateInfo>()
        val request = ActivationRequest("get-issue-dates", false).apply {
            this.extraXml = extraXml
        }

        val dateElement = request.responseElement.getChild("date").apply {
            setStartElementListener(IssueDateStartListener(current, results))
            setEndTextElementListener(IssueDateEndListener(current))
        }

        // Execute request
        request.execute(service, null)

        // Sort the results
        Collections.sort(results, IssueDateOrderComparator())

        // Drop dates after the end date
        return if (currentEndDate != null) {
            val filtered = ArrayList<IssueDateInfo>()
            for (item in results) {
                // after is strict, so an entry dated exactly on the end date is kept.
                if (!item.date.after(currentEndDate)) {
                    filtered.add(item)
                }
            }
            filtered
        } else {
            results
        }
    }

}
