package app.ui

import app.purchase.PaymentData
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function6

/**
 * create needs a six-argument function returning PaymentData; accept needs a one-argument
 * function.
 */
class SixArgFunctionAdapter(
    private val function: Function<*>,
    private val kind: Int
) : Function6<Any, Any, Any, Any, Any, Any, PaymentData>, Consumer<Any?> {
    override fun apply(
        p0: Any,
        p1: Any,
        p2: Any,
        p3: Any,
        p4: Any,
        p5: Any
    ) = (function as (Any?, Any?, Any?, Any?, Any?, Any?) -> Any?).invoke(p0, p1, p2, p3, p4, p5) as PaymentData

    override fun accept(p0: Any?) {
        when (kind) {
            0 -> (function as (Any?) -> Any?).invoke(p0)
            else -> (function as (Any?) -> Any?).invoke(p0)
        }
    }
}
