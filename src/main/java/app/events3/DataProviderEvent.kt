/*
 * Event carrying one ArticleLoader to whoever handles it.
 */
package app.events3

import app.article4.ArticleLoader

data class DataProviderEvent(val provider: ArticleLoader)
