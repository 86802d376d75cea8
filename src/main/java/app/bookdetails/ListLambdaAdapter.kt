/*
 * Lets one Kotlin function serve as both an RxJava consumer and a mapper. Accept discards the
 * function's result, and apply returns it.
 */
package app.bookdetails

import app.books.BooksListItem
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function

class ListLambdaAdapter(
    private val function: Function1<Any?, List<BooksListItem>?>
) : Consumer<Any?>, Function<Any?, List<BooksListItem>?> {
    override fun accept(t: Any?) {
        function(t)
    }

    override fun apply(t: Any): List<BooksListItem>? = function(t)
}
