package app.books

import app.search.model.BookSearchResponse
import app.storage2.GsonProvider
import books.Book
import com.google.gson.JsonElement

/** The books services of the JSON API (the provider registry builds it). */
interface BooksServices {
    /** A book as the books service answers it (v1/books/{id}), as a one-book search response. */
    fun parseBook(json: JsonElement): BookSearchResponse =
        BookSearchResponse(items = listOf(GsonProvider.gson.fromJson(json, Book::class.java)))
}
