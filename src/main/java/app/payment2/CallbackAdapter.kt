package app.payment2

// Exposes a Kotlin function both as an Rx consumer and as an Rx mapping function
class CallbackAdapter<T>(private val function: (T) -> Any?) : fx.e_2<T>, fx.i_2<T, ax.z_2<*>> {
    /**
     * The function's result is discarded when used as a consumer.
     */
    override fun accept(t: T) {
        function(t)

    }

    /**
     * Casts whatever the function returns, so a non-matching result fails with a cast exception.
     */
    override fun apply(t: T): ax.z_2<*> {
        return function(t) as ax.z_2<*>
    }
}
