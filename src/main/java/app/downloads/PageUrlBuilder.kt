package app.downloads

/**
 * Builds the image URL of one page of an issue: the thumbnail base URL, then
 * "?cid=..&page=..&date=yyyyMMdd&v=..", with the optional parts after it (as UrlBuilder does for
 * the first page).
 */
class PageUrlBuilder {

    class Params(
        @JvmField val cid: String?,
        @JvmField val page: Int,
        @JvmField val expungeVersion: String?,
        @JvmField val date: String?,
        @JvmField val version: Int?,
        @JvmField val height: Int?,
        @JvmField val width: Int?,
        @JvmField val scale: Float?,
        @JvmField val layer: String?,
    )

    fun build(base: String, params: Params): String {
        val query = StringBuilder(base)
        query.append(if (base.contains('?')) '&' else '?')
        query.append("cid=").append(params.cid)
        query.append("&page=").append(params.page)
        params.date?.let { query.append("&date=").append(it) }
        params.version?.let { query.append("&v=").append(it) }
        if (!params.expungeVersion.isNullOrEmpty()) {
            query.append("&ver=").append(params.expungeVersion)
        }
        params.width?.takeIf { it > 0 }?.let { query.append("&width=").append(it) }
        params.height?.takeIf { it > 0 }?.let { query.append("&height=").append(it) }
        params.scale?.let { query.append("&scale=").append(it) }
        params.layer?.let { query.append("&layer=").append(it) }
        return query.toString()
    }
}
