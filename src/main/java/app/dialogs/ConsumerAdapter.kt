package app.dialogs

class ConsumerAdapter(
    val block: (Any?) -> Unit
) : fx.e_2<Any?> {

    /**
     * Forwards each value to the block unchanged; nothing is returned.
     */
    override fun accept(t: Any?) {
            block(t)
    }
}
