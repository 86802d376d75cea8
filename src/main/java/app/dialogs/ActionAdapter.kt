package app.dialogs

class ActionAdapter(
    val block: (Any?) -> Any?,
    val type: Int
) : fx.e_2<Any?>, fx.i_2<Any?, Any?> {

    override fun accept(t: Any?) {
        // The block's return value is discarded when used as a consumer.
        block(t)
    }

    override fun apply(t: Any?): Any?
    {
        // The result is cast to ax.e_2, so a block returning anything else throws
        // ClassCastException here.
        return block(t) as ax.e_2
    }
}
