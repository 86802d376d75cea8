/*
 * Gson model of search metadata: an optional total count and optional aggregate buckets.
 */
package app.search.model

import com.google.gson.annotations.SerializedName

data class BookSearchMetaResponse(
    @SerializedName("total")
    val total: Int? = null,

    @SerializedName("aggregates")
    val aggregates: BookSearchAggregatesResponse? = null
)
