/*
 * Adapts one stored object to three callback types. Completion calls authorize on it as a
 * BooksDataSource, while accept and apply invoke it as a one- or two-argument Kotlin function, so
 * a target of another type fails its cast.
 */
package app.auth

import app.downloads.MainCallbacks

class CallbackAdapter(val function: Any) : MainCallbacks.ConfirmCallback, io.reactivex.functions.Consumer<Any?>, io.reactivex.functions.BiFunction<Any, Any, kotlin.Pair<*, *>> {
    override fun onComplete() {
        val target = function as BooksDataSource
        target.authorize()
    }

    override fun accept(t: Any?) {
        val consumer = function as kotlin.jvm.functions.Function1<Any?, Unit>
        consumer.invoke(t)
    }

    override fun apply(p0: Any, p1: Any): kotlin.Pair<*, *> {
        val biFunction = function as kotlin.jvm.functions.Function2<Any, Any, kotlin.Pair<*, *>>
        return biFunction.invoke(p0, p1)
    }
}
