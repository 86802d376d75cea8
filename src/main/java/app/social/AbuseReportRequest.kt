/*
 * A Callable that posts the comment id, the article id and the chosen action as a JSON body to
 * articlecomments/AbuseReport, then returns the reply.
 */
package app.social

import app.catalog2.ReportReasons
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.net.RestRequest
import java.util.concurrent.Callable

/**
 * Reports a comment as abusive through the REST API; the reason index selects the action from
 * ReportReasons.names.
 */
class AbuseReportRequest(
    private val articleId: String?,
    private val commentId: String?,
    private val reason: Int,
    private val service: Service
) : Callable<JsonElement> {

    override fun call(): JsonElement {
        val request = RestRequest(service, "articlecomments/AbuseReport")
        val json = JsonObject()
        json.addProperty("commentId", commentId)
        json.addProperty("articleId", articleId)
        json.addProperty("action", ReportReasons.names.get(reason))
        request.body = json.toString()
        // blockingGet waits on the calling thread, so call() must run off the main thread; an
        // error from the request is rethrown from call().
        return request.post().blockingGet()
    }
}
