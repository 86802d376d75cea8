/*
 * Each constant wraps one ResourceDownloader entry and reads its URL through peekQueue at call
 * time; nothing is cached here.
 */
package endpoints

import app.services.resources.ResourceDownloader

/** The REST services that the server names among its base URLs (get-base-urls). */
enum class RestRequestTokens(private val resource: ResourceDownloader) {
    BOOKS(ResourceDownloader.BOOK_CATALOG);

    /** The service's base URL; null until the server has named one. */
    fun url(): String? = resource.peekQueue()
}
