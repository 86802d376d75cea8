/*
 * Holds the category and language aggregate buckets of a search response and turns them into list
 * models. Both derived properties are recomputed on every read and give an empty list when their
 * source list is null or empty.
 */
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

    val categoryItems: List<BooksListHeader> get() = category
        ?.takeIf(List<BookSearchAggregatesCategoryResponse>::isNotEmpty)
        ?.run {
            // Header id is the category's numeric id as text; data.id 12 with count 40 gives id
            // "12", then name, slug and 40.
            map { BooksListHeader(it.data.id.toString(), it.data.name, it.data.slug, it.count) }
        }
        ?: emptyList()

    val languageItems: List<Language> get() = language
        ?.takeIf(List<BookSearchAggregatesLanguageResponse>::isNotEmpty)
        ?.run {
            // Language is built from the bucket count first, then the data's name and code.
            map { Language(it.count, it.data.name, it.data.code) }
        }
        ?: emptyList()
}
