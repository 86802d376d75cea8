/*
 * Wraps a Kotlin lambda for use as an RxJava consumer, or as a mapping function that must return a
 * books list item.
 */
package app.catalog.load

import io.reactivex.functions.Consumer
import io.reactivex.functions.Function as Function2
import app.books.BooksListItem
import kotlin.jvm.internal.Lambda

class FunctionWrapperB(lambda: Lambda<*>) : Consumer<Any?>, Function2<Any?, BooksListItem> {

    private val target = lambda as Function1<Any?, Any?>

    override fun accept(value: Any?) {
        target.invoke(value)
    }

    override fun apply(t: Any): BooksListItem {
        return target.invoke(t) as BooksListItem
    }
}
