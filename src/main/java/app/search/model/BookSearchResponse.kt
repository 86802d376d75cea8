package app.search.model

import books.Book
import com.google.gson.annotations.SerializedName

/**
 * A book search response: the matching books, or their groups, and the search's meta data. Every
 * field may be absent.
 */
data class BookSearchResponse(
    @SerializedName("items")
    val items: List<Book>? = null,

    @SerializedName("groups")
    val groups: List<BookSearchGroupsResponse>? = null,

    @SerializedName("meta")
    val meta: BookSearchMetaResponse? = null
)
