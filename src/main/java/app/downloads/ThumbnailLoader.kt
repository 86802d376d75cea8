/*
 * Two independent helpers. load appends a width to a ready preview URL. resolve builds a
 * first-page image URL through IssueRequestBuilder and splits it back into base and query.
 */
package app.downloads

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Builds the thumbnail addresses of catalog items: a preview URL sized to the cell, or the first
 * page image of an issue on its service's image server.
 */
class ThumbnailLoader {

    class Params(
        val service: String? = null,
        val page: Int = 1,
        val date: Date? = null,
        val issueVersion: Int = 0,
        val expungeVersion: String? = null,
        val size: Int? = null
    )

    /** The preview URL with the requested width added; unchanged without a width. */
    fun load(url: String, params: Params): String {
        val width = params.size?.takeIf { it > 0 } ?: return url
        return url + (if (url.contains('?')) '&' else '?') + "width=" + width
    }

    /**
     * The image server's base URL and the query of the issue's page, as a pair; null when the
     * base URL is unknown.
     */
    fun resolve(baseUrl: String?, params: Params): Pair<String, String>? {
        val url = IssueRequestBuilder().build(object : IssueRequestBuilder.RequestSource {
            override fun serviceName(): String? = baseUrl

            // params.service goes in as the cid, and the date is formatted yyyyMMdd in Locale.US
            // so its digits are ASCII.
            override fun request() = IssueRequestBuilder.IssueRequest(
                params.service,
                params.page,
                null,
                params.date?.let { SimpleDateFormat("yyyyMMdd", Locale.US).format(it) },
                params.issueVersion,
                params.expungeVersion,
                params.size,
                null,
                null
            )
        }) ?: return null
        val base = baseUrl ?: return null
        // The built URL begins with the base, so the rest is the query, starting with '?' or '&'.
        return Pair(base, url.substring(base.length))
    }
}
