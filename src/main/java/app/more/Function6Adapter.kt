package app.more

import app.purchase.PaymentData
import callbacks.SixArgFactory
import callbacks.ValueConsumer

// Adapts a Kotlin function to the consumer and six-argument factory callbacks.
class Function6Adapter(private val function: Function<*>) : ValueConsumer<Any?>, SixArgFactory {
    /**
     * The wrapped function must take six arguments and return PaymentData; either cast fails
     * otherwise.
     */
    override fun create(t: Any?, u: Any?, v: Any?, w: Any?, x: Any?, c: Any?): PaymentData =
        (function as (Any?, Any?, Any?, Any?, Any?, Any?) -> Any?).invoke(t, u, v, w, x, c) as PaymentData

    /**
     * Here the same function must take a single argument.
     */
    override fun accept(t: Any?) {
        (function as (Any?) -> Any?).invoke(t)
    }
}
