package app.auth

/**
 * Adapts a one-argument function to the consumer interface; the cast happens on each accept, not
 * at construction.
 */
class ConsumerWrapper(val function: Any) : fx.e_2<Any?> {
    override fun accept(t: Any?) {
        val consumer = function as qy.l_2<Any?, Unit>
        consumer.invoke(t)
    }
}
