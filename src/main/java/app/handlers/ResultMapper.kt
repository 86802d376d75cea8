/*
 * Maps one value according to kind. Kind 0 finishes a MyLibraryViewModel load the same way the
 * success path of refresh does, and any other kind parses a JSON object into a Book.
 */
package app.handlers

import books.Book
import app.library.LibraryItem
import app.storage2.GsonProvider
import com.google.gson.JsonElement

class ResultMapper(private val kind: Int, private val owner: Any)
    : Function1<Any, Any?> {
    override fun invoke(value: Any): Any? = when (kind) {
        0 -> {
            val items: List<LibraryItem> = value as List<LibraryItem>
            (owner as MyLibraryViewModel).loading = false
            owner.loadingSubject.onNext(false)
            owner.itemsSubject.onNext(items)
            Unit
        }
        else -> if ((value as JsonElement).isJsonObject) {
            GsonProvider.gson.fromJson(
                value, Book::class.java
            ) as Book
        } else null
    }
}
