/*
 * Adapts a target to RxJava's Function and BiConsumer, with kind choosing what Function.apply
 * does.
 */
package app.trial

import app.accounts.list.invokeChecked
import app.articles.BaseFeed
import kotlin.jvm.functions.Function1
import kotlin.jvm.functions.Function2

class FunctionConsumerAdapter(
    private val kind: Int,
    private val target: Any
) : io.reactivex.functions.Function<Any?, Any?>, io.reactivex.functions.BiConsumer<Any?, Any?> {
    /**
     * accept ignores kind and always calls the target as a two-argument function.
     */
    override fun accept(o: Any?, o1: Any?) {
        @Suppress("UNCHECKED_CAST")
        (target as Function2<Any?, Any?, Any?>).invoke(o, o1)
    }

    override fun apply(o: Any): Any? = when (kind) {
        // Kind 0: the target is called as a one-argument function, and its result must be a
        // Boolean.
        0 -> {
            @Suppress("UNCHECKED_CAST")
            invokeChecked(target as Function1<Any?, Any?>, "\$tmp0", o, "p0", o) as Boolean
        }
        else -> {
            val list = o as List<*>
            @Suppress("UNCHECKED_CAST")
            (target as BaseFeed).addData(list as List<app.catalog.items.ListItem>)
            list
        }
    }
}
