/*
 * Lets one Kotlin lambda serve as an RxJava Consumer or BiConsumer; each accept casts it to the
 * matching arity and calls it.
 */
package app.catalog.load

import kotlin.jvm.internal.Lambda

class ConsumerAdapter2(lambda: Lambda<*>) : io.reactivex.functions.Consumer<Any?>, io.reactivex.functions.BiConsumer<Any?, Any?> {
    val function: Function<*> = lambda

    override fun accept(p0: Any?, p1: Any?) {
        (function as Function2<Any?, Any?, Any?>).invoke(p0, p1)
    }

    override fun accept(p0: Any?) {
        (function as Function1<Any?, Any?>).invoke(p0)
    }
}
