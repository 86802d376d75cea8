/*
 * Wraps one target object for RxJava: as a Consumer or a one-argument Function it runs the target
 * as a Function1, and as a two-argument BiFunction it fills a SmartPopupWindow.
 */
package app.handlers

import books.Book
import app.reading.SmartPopupWindow
import com.google.gson.JsonElement

class LambdaConsumer2(private val target: Any) : io.reactivex.functions.Consumer<Any>, io.reactivex.functions.Function<Any, Any?>,
    io.reactivex.functions.BiFunction<Any, Any, Any> {
    override fun accept(value: Any) {
        (target as Function1<Any, Any?>)(value)
    }

    override fun apply(value: Any): Any? =
        (target as Function1<Any, Any?>)(value) as Book?

    override fun apply(t1: Any, t2: Any): Any {
        // Keeps t2 as the popup's JSON and loads page items from the "collections" array of t1,
        // then returns t1 unchanged.
        t1 as JsonElement; t2 as JsonElement
        (target as SmartPopupWindow).apply {
            jsonData = t2
            loadPageItems(t1.asJsonObject.get("collections").asJsonArray, t2)
        }
        return t1
    }
}
