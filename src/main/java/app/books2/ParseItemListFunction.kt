/*
 * Reads a JSON array into a list of Book by handing Gson the ArrayList<Book> type from
 * ItemListTypeToken.
 */
package app.books2

import books.Book
import app.storage2.GsonProvider
import com.google.gson.JsonElement

class ParseItemListFunction(
    val service: BooksRepository
) : Function1<JsonElement, List<Book>> {
    override fun invoke(json: JsonElement): List<Book> {
        val typeToken = ItemListTypeToken()
        return GsonProvider.gson.fromJson(json, typeToken.type)
    }
}
