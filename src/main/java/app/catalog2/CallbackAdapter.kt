/*
 * Lets one target serve as an RxJava Predicate, Function or Consumer. test and apply call the
 * target as a one-argument lambda and cast the result to Boolean or List. accept uses kind to
 * choose between calling that lambda and clearing a CacheHandler's entry.
 */
package app.catalog2

import app.cache2.CacheHandler
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function as Function2
import io.reactivex.functions.Predicate as Predicate2

class CallbackAdapter(
    val kind: Int,
    val target: Any?
) : Predicate2<Any?>, Consumer<Any?>, Function2<Any?, List<*>> {

    override fun test(t: Any): Boolean {
        val cb = target as (Any?) -> Any?
        return cb.invoke(t) as Boolean
    }

    override fun apply(t: Any): List<*> {
        val callback = target as (Any?) -> Any?
        return callback.invoke(t) as List<*>
    }

    override fun accept(t: Any?) {
        when (kind) {
            1 -> {
                val callback = target as (Any?) -> Any?
                callback.invoke(t)
            }
            else -> {
                // Any kind other than 1 expects the target to be a CacheHandler, so another target
                // type throws ClassCastException here.
                val failure = target as CacheHandler
                failure.cacheEntry = null
            }
        }
    }

}
