/*
 * Kind 0 clears the target source's cached field and ignores the value; any other kind passes the
 * value to the target function.
 */
package app.collections.sources

import io.reactivex.functions.Consumer

class TaggedConsumer(
    private val kind: Int,
    private val target: Any?,
) : Consumer<Any> {
    override fun accept(value: Any) = when (kind) {
        0 -> (target as CollectionsSource).run { cached = null }
        else -> (target as Function1<Any, Unit>).invoke(value)
    }
}
