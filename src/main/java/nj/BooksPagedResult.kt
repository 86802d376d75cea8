/*
 * Keeps the raw items nullable for Gson and for copy, while items and totalCount give callers
 * values that are never null.
 */
package nj

import app.search.model.BookSearchGroupsResponse
import app.search.model.BookSearchMetaResponse
import books.Book
import com.google.gson.annotations.SerializedName

/**
 * One page of a book search: the books (or their groups), the search's meta data, and the token
 * of the next page (null on the last page). Parsed from the search response with Gson.
 */
class BooksPagedResult(
    items: List<Book>?,
    @SerializedName("groups") val groups: List<BookSearchGroupsResponse>?,
    @SerializedName("meta") val meta: BookSearchMetaResponse?,
    @SerializedName("continuationToken") val nextPageToken: String? = null
) {
    /**
     * Read from "items" and kept private, so a null that the response carries never reaches
     * callers.
     */
    @SerializedName("items")
    private val itemList: List<Book>? = items

    /** The page's books; empty when the response has none. */
    val items: List<Book>
        get() = itemList ?: emptyList()

    /** The search's total of matching books (0 when its meta data has none). */
    val totalCount: Int
        get() = meta?.total ?: 0

    /**
     * Passes the raw itemList, so a null stays null in the copy rather than becoming an empty
     * list.
     */
    fun copy(items: List<Book>? = itemList, groups: List<BookSearchGroupsResponse>? = this.groups,
             meta: BookSearchMetaResponse? = this.meta, nextPageToken: String? = this.nextPageToken) =
        BooksPagedResult(items, groups, meta, nextPageToken)
}
