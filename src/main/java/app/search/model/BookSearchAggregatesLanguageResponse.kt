/*
 * One language aggregate bucket: a string id, the count for it, and the language's data.
 */
package app.search.model

import com.google.gson.annotations.SerializedName

data class BookSearchAggregatesLanguageResponse(
    @SerializedName("id")
    var id: String,

    @SerializedName("count")
    var count: Int = 0,

    @SerializedName("data")
    var data: BookSearchAggregatesLanguageDataResponse
)
