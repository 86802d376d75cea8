/*
 * Gson model of one result group: an optional id, its books, and an optional continuation token;
 * every field may be absent.
 */
package app.search.model

import books.Book
import com.google.gson.annotations.SerializedName

data class BookSearchGroupsResponse(
    @SerializedName("id")
    val id: Int? = null,

    @SerializedName("items")
    val items: List<Book>? = null,

    @SerializedName("continuationToken")
    val continuationToken: String? = null
)
