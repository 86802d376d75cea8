/*
 * Gson model of one category aggregate bucket: its id, the matching count and the category's data.
 */
package app.search.model

import com.google.gson.annotations.SerializedName

data class BookSearchAggregatesCategoryResponse(
    @SerializedName("id")
    var id: Int = 0,

    @SerializedName("count")
    var count: Int = 0,

    @SerializedName("data")
    var data: BookSearchAggregatesCategoryDataResponse
)
