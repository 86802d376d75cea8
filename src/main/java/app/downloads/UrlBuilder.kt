package app.downloads

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Builds the thumbnail URL of an issue's first page: the base URL that the provider gives, then
 * "?cid=..&page=1&date=yyyyMMdd&v=..", with the optional parts after it. The height asked for is
 * capped at maxHeight. Null when there is no base URL.
 */
class UrlBuilder {

    interface Provider {
        /** The thumbnail base URL of the service, or null when unknown (or offline). */
        fun getUrl(): String?

        fun getParams(): Params
    }

    class Params(
        @JvmField val cid: String?,
        @JvmField val height: Int?,
        @JvmField val date: Date?,
        @JvmField val expungeVersion: String?,
        @JvmField val version: Int?,
        @JvmField val width: Int?,
        @JvmField val maxHeight: Int?,
        @JvmField val scale: Float?,
        @JvmField val layer: String?,
    )

    fun build(provider: Provider): String? = build(provider.getUrl(), provider.getParams())

    fun build(base: String?, params: Params): String? {
        if (base.isNullOrEmpty()) {
            return null
        }
        val query = StringBuilder(base)
        query.append(if (base.contains('?')) '&' else '?')
        query.append("cid=").append(params.cid)
        query.append("&page=1")
        params.date?.let { query.append("&date=").append(SimpleDateFormat("yyyyMMdd", Locale.US).format(it)) }
        params.version?.let { query.append("&v=").append(it) }
        if (!params.expungeVersion.isNullOrEmpty()) {
            query.append("&ver=").append(params.expungeVersion)
        }
        params.width?.takeIf { it > 0 }?.let { query.append("&width=").append(it) }
        var height = params.height
        if (height != null && params.maxHeight != null && height > params.maxHeight) {
            height = params.maxHeight
        }
        height?.takeIf { it > 0 }?.let { query.append("&height=").append(it) }
        params.scale?.let { query.append("&scale=").append(it) }
        params.layer?.let { query.append("&layer=").append(it) }
        return query.toString()
    }
}
