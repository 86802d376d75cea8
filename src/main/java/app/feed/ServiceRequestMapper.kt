/*
 * RxJava function and consumer whose mapping depends on kind. Kind 0 reads the issue field of a
 * JSON element and issues a GET on IssueInfo/GetIssueInfo/ with source as the Service. Any other
 * kind wraps the CollectionsSource result for a list of collections in a Single, and accept
 * forwards values to source invoked as a function.
 */
package app.feed

import com.google.gson.JsonElement
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.net.RestRequest
import app.collections.sources.CollectionsSource
import io.reactivex.Single
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function

class ServiceRequestMapper(private val kind: Int, private val source: Any) : Function<Any, Any>, Consumer<Any> {
    override fun accept(t: Any?) {
        (source as (Any?) -> Unit).invoke(t)
    }

    override fun apply(t: Any): Any {
        return when (kind) {
            0 -> {
                // A missing issue member gives null here, and asString then throws.
                val issue = (t as JsonElement).asJsonObject["issue"].asString
                val request = RestRequest(source as Service, "IssueInfo/GetIssueInfo/")
                request.addQueryParam("issue", issue)
                request.get()
            }
            else -> {
                Single.just((source as CollectionsSource).run { createResult(t as List<com.evsanor.pressreader.android.reading.nativeflow.model.Collection>) })
            }
        }
    }
}
