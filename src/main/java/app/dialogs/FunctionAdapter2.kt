package app.dialogs

import ax.s_2

class FunctionAdapter2(
    val block: (Any?) -> Any?,
    val type: Int
) : fx.i_2<Any?, Any?>, fx.e_2<Any?> {
    /**
     * type 1 expects the block to return s_2; every other type expects ax.e_2, and a mismatch
     * throws ClassCastException.
     */
    override fun apply(t: Any?): Any? {
        if(type == 1)
            return block(t) as s_2
        return block(t) as ax.e_2
    }

    override fun accept(t: Any?) {
        block(t)
    }
}
