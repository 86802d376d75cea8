package app.more

import callbacks.ValueConsumer
import sync.Suppliers.ValueSupplier
import values.ValueHolder

// Adapts a Kotlin function to the consumer callback, or a value holder to a supplier.
class ConsumerSupplierAdapter(private val kind: Int, private val captured: Any) : ValueConsumer<Any?>, ValueSupplier {
    /**
     * Both kinds invoke the captured value as a one-argument function.
     */
    override fun accept(t: Any?) {
        when (kind) {
            0 -> (captured as (Any?) -> Any?).invoke(t)
            else -> (captured as (Any?) -> Any?).invoke(t)
        }
    }

    /**
     * Only valid when the captured value is a ValueHolder.
     */
    override fun get(): Any? = (captured as ValueHolder).read()
}
