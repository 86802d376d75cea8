package app.payment2

// Exposes a Kotlin function both as an Rx consumer and as an Rx mapping function
class CallbackAdapter<T : Any>(private val function: (T) -> Any?) : io.reactivex.functions.Consumer<T>, io.reactivex.functions.Function<T, io.reactivex.SingleSource<*>> {
    /**
     * The function's result is discarded when used as a consumer.
     */
    override fun accept(t: T) {
        function(t)

    }

    /**
     * Casts whatever the function returns, so a non-matching result fails with a cast exception.
     */
    override fun apply(t: T): io.reactivex.SingleSource<*> {
        return function(t) as io.reactivex.SingleSource<*>
    }
}
