package app.utils

import androidx.lifecycle.a0_2
import androidx.lifecycle.z_2

/**
 * Pushes the combined value into the target, with the new value first and the source's current
 * value second.
 */
class LiveDataCombineLambda(
    private val target: z_2<Any?>,
    private val combiner: (Any?, Any?) -> Any?,
    private val source: a0_2<Any?>
) : Function1<Any?, Unit> {
    override fun invoke(it: Any?) = target.k(combiner(it, source.d()))
}
