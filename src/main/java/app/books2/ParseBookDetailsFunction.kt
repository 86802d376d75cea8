/*
 * Converts a books search answer into a page of groups plus a filter. Groups with an id and at
 * least one book become BooksGroup entries, each headed by the category aggregate with the same
 * id. The category and language aggregates become the filter's lists. A non-object answer, or one
 * without groups, gives no groups and no filter.
 */
package app.books2

import books.Book
import nj.BookPageResult
import app.books2.model.BooksGroup
import books.BooksListHeader
import books.ListFilter
import app.catalog3.Language
import app.search.model.BookSearchResponse
import app.storage2.GsonProvider
import com.google.gson.JsonElement

class ParseBookDetailsFunction(
    val service: BooksRepository
) : (JsonElement) -> BookPageResult {
    override fun invoke(json: JsonElement): BookPageResult {
        val search = if (json.isJsonObject) GsonProvider.gson.fromJson(json, BookSearchResponse::class.java) else null
        val emptyGroupBooks = emptyList<Book>()

        if (search == null || search.groups == null) {
            return BookPageResult(
                groups = emptyList(),
                filter = null,
            )
        }

        // keep only groups with an id and at least one item, headed by their matching category
        val groups = search.groups?.filter { group ->
            group.id != null && group.items?.isNotEmpty() == true
        }?.map { group ->

            val categoryProperty = search.meta?.aggregates?.category?.firstOrNull {
                // A group with no matching category aggregate gets a header whose id and name are
                // null.
                it.id == group.id
            }?.data;

            BooksGroup(
                header = BooksListHeader(
                    id = categoryProperty?.id?.toString(),
                    name = categoryProperty?.name
                ),
                items = group.items ?: emptyGroupBooks,
                continuationToken = group.continuationToken
            )
        } ?: listOf()

        // The filter is null when meta or its aggregates are missing; a missing category or
        // language aggregate leaves only that list null.
        return BookPageResult(
            groups = groups,
            filter = search.meta?.aggregates?.let { aggregates ->
                ListFilter(
                    aggregates.category?.map {
                    BooksListHeader(
                        id = it.id.toString(),
                        name = it.data.name,
                        slug = it.data.slug,
                        count = it.count,
                    )
                }, aggregates.language?.map {
                    // Language takes count, name and code in that order.
                    Language(
                        it.count,
                        it.data.name,
                        it.data.code
                    )
                })
            }
        )
    }
}
