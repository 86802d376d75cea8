/*
 * Searches the publication catalog over REST and maps the JSON reply to a list of publications.
 * The companion's issue parser and date format are also used by PublicationMapper. The page size
 * comes from options.index, while the query, offset and sort order come from the caller.
 */
package app.position

import catalog2.Issue
import catalog2.Publication
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.net.RestRequest
import app.logging.Logger2
import io.reactivex.Single
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class PublicationRepository(
    private val options: Position
) {
    companion object {
        /**
         * Reads timestamps ending in a literal Z as UTC with the US locale, whatever the device's
         * time zone and language.
         */
        val dateFormat: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }

        /**
         * Returns null when a field is missing or has the wrong type, because a missing member
         * reads as null and the following as-call then throws; if parse yields null, the date
         * falls back to the current time.
         */
        fun parseIssue(json: JsonObject): Issue? {
            try {
                val id = json["id"]
                val cid = json["cid"]
                val issueDate = json["issueDate"]

                return Issue(
                    id.asInt, cid.asString, dateFormat.parse(issueDate.asString) ?: Date()
                )
            } catch (e: Exception) {
                Logger2.d(e)
            }

            return null
        }
    }

    //region Publications
    fun searchPublications(
        service: Service,
        query: String,
        offset: Int,
        sortOrder: SortOrder
    ): Single<List<Publication>> {
        // Builds the query parameters and then calls get(); the resulting Single's JSON is mapped
        // by PublicationListMapper.
        return RestRequest(service, "catalog/publications").run {
            addQueryParam("q", query)
            addQueryParam("offset", offset.toString())
            addQueryParam("limit", options.index.toString())
            // Each sort order maps to a server orderBy expression, and the when is exhaustive, so
            // any new enum value must get a branch here.
            addQueryParam("orderBy", when (sortOrder) {
                SortOrder.PublishingDate -> "latestIssueDate desc"
                SortOrder.Alphabet -> "name asc"
                SortOrder.Relevance -> "searchrank desc"
            })
            get()
        }.map(PublicationListMapper(this))
    }

    enum class SortOrder {
        Relevance, Alphabet, PublishingDate;
    }
    //endregion
}
