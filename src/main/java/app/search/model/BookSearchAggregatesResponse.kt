package app.search.model

import app.catalog3.Language
import books.BooksListHeader
import com.google.gson.annotations.SerializedName

data class BookSearchAggregatesResponse(
    @SerializedName("category")
    val category: List<BookSearchAggregatesCategoryResponse>? = null,

    @SerializedName("language")
    val language: List<BookSearchAggregatesLanguageResponse>? = null
) {

    /**
     * A null or empty list yields an empty list, never null.
     */
    fun getCategoryItems(): List<BooksListHeader> = category
        ?.takeIf(List<BookSearchAggregatesCategoryResponse>::isNotEmpty)
        ?.run {
            // Non-null data is assumed; an entry whose data is absent would throw here.
            map { BooksListHeader(it.data.id.toString(), it.data.name, it.data.slug, it.count) }
        }
        ?: emptyList()

    fun getLanguageItems(): List<Language> = language
        ?.takeIf(List<BookSearchAggregatesLanguageResponse>::isNotEmpty)
        ?.run {
            // Count goes first in the Language constructor, then name and code.
            map { Language(it.count, it.data.name, it.data.code) }
        }
        ?: emptyList()
}
