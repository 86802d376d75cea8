/*
 * Bridges a Kotlin lambda to the three Rx interfaces; the secondary constructor only swaps the
 * argument order, and the two type aliases name the same class.
 */
package com.evsanor.pressreader.android.core.analytics.customprofiles

import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.functions.Predicate

/**
 * Lets one Kotlin callback stand where Rx wants a Consumer, a Function or a Predicate: each calls
 * the callback with the value (a Predicate reads its Boolean result). The kind number the callers
 * pass, before or after the callback, only tells their call sites apart.
 */
class ConsumerFunctionPredicateAdapter<T : Any, R : Any>(val kind: Int, private val callback: (T) -> R) :
    Consumer<T>, Function<T, R>, Predicate<T> {

    constructor(callback: (T) -> R, kind: Int) : this(kind, callback)

    override fun accept(value: T) {
        callback(value)
    }

    override fun apply(value: T): R = callback(value)

    /**
     * The cast throws ClassCastException when the callback returns anything but a Boolean, so use
     * it as a Predicate only with R = Boolean.
     */
    override fun test(value: T): Boolean = callback(value) as Boolean
}

typealias PredicateFunctionConsumerAdapter<T, R> = ConsumerFunctionPredicateAdapter<T, R>

typealias BiConsumerAdapter<T, R> = ConsumerFunctionPredicateAdapter<T, R>
