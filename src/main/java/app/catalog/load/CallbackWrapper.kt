/*
 * With tag 0, accept passes each value to target as a lambda, and any other tag hands it to a
 * result handler. apply always calls target as a lambda that must return a books list item.
 */
package app.catalog.load

import app.books.BooksListItem
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function as Function2
import app.handlers.ResultHandler

class CallbackWrapper(
    private val tag: Int,
    private val target: Any
) : Consumer<Any?>, Function2<Any?, BooksListItem> {

    override fun accept(value: Any?) {
        when (tag) {
            0 -> (target as Function1<Any?, Any?>).invoke(value)
            else -> (target as ResultHandler).handle(value)
        }
    }

    override fun apply(t: Any): BooksListItem {
        return (target as Function1<Any?, Any?>).invoke(t) as BooksListItem
    }
}
