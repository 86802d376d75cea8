/*
 * Adapts Params to IssueRequestBuilder by wrapping the given base and fields in a one-off
 * RequestSource, mapping version to issueVersion.
 */
package app.downloads

/**
 * Builds the image URL of one page of an issue from a given base URL, through IssueRequestBuilder:
 * the base, then "?cid=..&page=..&date=yyyyMMdd&v=..", with the optional parts after it.
 */
class PageUrlBuilder {

    class Params(
        @JvmField val cid: String?,
        @JvmField val page: Int,
        @JvmField val expungeVersion: String?,
        @JvmField val date: String?,
        @JvmField val version: Int,
        @JvmField val height: Int?,
        @JvmField val width: Int?,
        @JvmField val scale: Float?,
        @JvmField val layer: String?,
    )

    /**
     * The base must be non-empty: IssueRequestBuilder returns null for an empty base, and the !!
     * then throws NullPointerException.
     */
    fun build(base: String, params: Params): String = IssueRequestBuilder().build(object : IssueRequestBuilder.RequestSource {
        override fun serviceName(): String = base

        override fun request() = IssueRequestBuilder.IssueRequest(
            params.cid, params.page, params.height, params.date, params.version,
            params.expungeVersion, params.width, params.scale, params.layer
        )
    })!!
}
