/*
 * Rx Consumer that hands each emitted value, null included, to a Kotlin lambda unchanged and
 * discards the lambda's result.
 */
package app.media.browse

/**
 * Both branches invoke the action the same way.
 */
class ConsumerAdapter : io.reactivex.functions.Consumer<Any?> {
    @JvmField
    val action: Function1<Any?, Unit>

    @JvmField
    val kind: Int

    constructor(lambda: Function1<Any?, Unit>, kind: Int) {
        this.kind = kind
        this.action = lambda
    }

    override fun accept(p0: Any?) {
        when (kind) {
            0 -> action(p0)
            else -> action.invoke(p0)
        }
    }
}
