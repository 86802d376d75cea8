/*
 * Gson request model for language aggregates: an optional string include list, a sort order, and
 * expand defaulting to true.
 */
package app.search.model

import com.google.gson.annotations.SerializedName

data class BookSearchAggregatesLanguage(

    @SerializedName("include")
    private val include: List<String>? = null,

    @SerializedName("sort")
    private val sort: String,

    @SerializedName("expand")
    private val expand: Boolean = true
)
