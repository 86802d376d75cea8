/*
 * headers() returns the categories list as given, null included, and languages() returns the
 * languages list; neither list is copied here.
 */
package books

import app.catalog3.Language

/**
 * What a page of books can be narrowed by, from the search's aggregates: its categories and its
 * languages (null when the response gives none).
 */
data class ListFilter(
    private val categories: List<BooksListHeader>?,
    private val languages: List<Language>?,
) {
    fun headers(): List<BooksListHeader>? = categories

    fun languages(): List<Language>? = languages
}
