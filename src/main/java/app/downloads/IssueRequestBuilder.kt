/*
 * Turns a RequestSource into a page image URL. build asks for the base first and reads the request
 * only when the base is non-empty, then appends fixed and optional query parameters in a set
 * order.
 */
package app.downloads

/**
 * Builds the image URL of one page of an issue: the base URL that the source gives, then the
 * query "?cid=..&page=..&date=yyyyMMdd&v=..&ver=..&width=..". Null when there is no base URL.
 */
class IssueRequestBuilder {

    interface RequestSource {
        /** The base URL of the image server of the issue's service, or null when unknown. */
        fun serviceName(): String?

        fun request(): IssueRequest
    }

    class IssueRequest(
        @JvmField val cid: String?,
        @JvmField val page: Int,
        @JvmField val height: Int?,
        @JvmField val date: String?,
        @JvmField val issueVersion: Int,
        @JvmField val expungeVersion: String?,
        @JvmField val width: Int?,
        @JvmField val scale: Float?,
        @JvmField val layer: String?,
    )

    fun build(source: RequestSource): String? {
        val base = source.serviceName()
        if (base.isNullOrEmpty()) {
            return null
        }
        val request = source.request()
        val query = StringBuilder(base)
        query.append(if (base.contains('?')) '&' else '?')
        query.append("cid=").append(request.cid)
        query.append("&page=").append(request.page)
        /**
         * cid, page and v are always written; date and ver only when non-empty.
         */
        if (!request.date.isNullOrEmpty()) {
            query.append("&date=").append(request.date)
        }
        query.append("&v=").append(request.issueVersion)
        if (!request.expungeVersion.isNullOrEmpty()) {
            query.append("&ver=").append(request.expungeVersion)
        }
        /**
         * A zero or negative width or height is left out, the same as null.
         */
        request.width?.takeIf { it > 0 }?.let { query.append("&width=").append(it) }
        request.height?.takeIf { it > 0 }?.let { query.append("&height=").append(it) }
        /**
         * scale and layer go in whenever non-null, with no range check.
         */
        request.scale?.let { query.append("&scale=").append(it) }
        request.layer?.let { query.append("&layer=").append(it) }
        return query.toString()
    }
}
