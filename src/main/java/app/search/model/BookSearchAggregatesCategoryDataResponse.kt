/*
 * Gson model of one category's data; parent nests the same type, so a category can link up through
 * its ancestors.
 */
package app.search.model

import com.google.gson.annotations.SerializedName

data class BookSearchAggregatesCategoryDataResponse(
    @SerializedName("id")
    var id: Int = 0,

    @SerializedName("slug")
    var slug: String,

    @SerializedName("name")
    var name: String,

    @SerializedName("parent")
    var parent: BookSearchAggregatesCategoryDataResponse? = null
)
