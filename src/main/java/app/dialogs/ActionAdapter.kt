package app.dialogs

class ActionAdapter(
    val block: (Any?) -> Any?,
    val type: Int
) : io.reactivex.functions.Consumer<Any?>, io.reactivex.functions.Function<Any?, Any?> {

    override fun accept(t: Any?) {
        // The block's return value is discarded when used as a consumer.
        block(t)
    }

    override fun apply(t: Any): Any?
    {
        // The result is cast to io.reactivex.CompletableSource, so a block returning anything else throws
        // ClassCastException here.
        return block(t) as io.reactivex.CompletableSource
    }
}
