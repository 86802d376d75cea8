/*
 * Exposes a Kotlin lambda as an RxJava consumer, and as a mapping function whose result must be a
 * books list item.
 */
package app.catalog.load

import app.books.BooksListItem
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function as Function2
import kotlin.jvm.internal.Lambda

class LambdaConsumerAdapter(
    lambda: Lambda<*>,
    private val tag: Int
) : Consumer<Any?>, Function2<Any?, BooksListItem> {

    private val fn = lambda as (Any?) -> Any?

    override fun accept(value: Any?) {
        fn(value)
    }

    override fun apply(t: Any): BooksListItem {
        return fn(t) as BooksListItem
    }
}
