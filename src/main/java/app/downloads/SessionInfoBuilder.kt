/*
 * Reads the base first and builds the SessionInfo only when the base is non-empty, then appends
 * each field that is present.
 */
package app.downloads

/**
 * Builds the URL of a page image in the form UrlBuilder uses for thumbnails:
 * "<base>?cid=..&page=..&date=..&v=..&width=..&height=..". Null when there is no base URL.
 */
class SessionInfoBuilder {

    fun build(source: SessionTracker.SessionInfoSource): String? {
        val base = source.getCurrentServiceName()
        if (base.isNullOrEmpty()) return null
        val info = source.buildSessionInfo()
        val query = StringBuilder(base).append(if (base.contains('?')) '&' else '?')
        // Only cid is always written; page, section, date and v appear when non-null.
        query.append("cid=").append(info.cid)
        info.page?.let { query.append("&page=").append(it) }
        info.section?.let { query.append("&section=").append(it) }
        info.date?.let { query.append("&date=").append(it) }
        info.version?.let { query.append("&v=").append(it) }
        info.width?.takeIf { it > 0 }?.let { query.append("&width=").append(it) }
        // height is never null, so a value of zero or less stands for no height and is left out,
        // as is a non-positive width.
        if (info.height > 0) query.append("&height=").append(info.height)
        info.scale?.let { query.append("&scale=").append(it) }
        info.layer?.let { query.append("&layer=").append(it) }
        return query.toString()
    }
}
