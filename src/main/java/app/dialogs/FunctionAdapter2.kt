package app.dialogs

import io.reactivex.ObservableSource

class FunctionAdapter2(
    val block: (Any?) -> Any?,
    val type: Int
) : io.reactivex.functions.Function<Any?, Any?>, io.reactivex.functions.Consumer<Any?> {
    /**
     * type 1 expects the block to return ObservableSource; every other type expects io.reactivex.CompletableSource, and a mismatch
     * throws ClassCastException.
     */
    override fun apply(t: Any): Any? {
        if(type == 1)
            return block(t) as ObservableSource<*>
        return block(t) as io.reactivex.CompletableSource
    }

    override fun accept(t: Any?) {
        block(t)
    }
}
