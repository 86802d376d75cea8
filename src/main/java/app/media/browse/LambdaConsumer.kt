/*
 * A consumer that passes every value to its stored function. All three kind branches make the same
 * call, so kind does not change what happens.
 */
package app.media.browse

class LambdaConsumer : io.reactivex.functions.Consumer<Any?> {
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
            0 -> action.invoke(p0)
            1 -> {
                action.invoke(p0)
            }
            else -> action.invoke(p0)
        }
    }
}
