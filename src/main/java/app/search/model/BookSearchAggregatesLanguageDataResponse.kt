/*
 * Gson model of a language's alpha2 value, code and name, read from aggregate response buckets.
 */
package app.search.model

import com.google.gson.annotations.SerializedName

data class BookSearchAggregatesLanguageDataResponse(
    @SerializedName("alpha2")
    var alpha2: String,

    @SerializedName("code")
    var code: String,

    @SerializedName("name")
    var name: String
)
