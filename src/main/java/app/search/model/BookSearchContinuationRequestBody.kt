/*
 * Gson request body that continues a search from a continuation token with the given size.
 */
package app.search.model

import com.google.gson.annotations.SerializedName

data class BookSearchContinuationRequestBody(
    @SerializedName("continuationToken")
    val continuationToken: String,

    @SerializedName("size")
    val size: Int
)
