package app.utils

import androidx.lifecycle.a0_2
import androidx.lifecycle.z_2

/**
 * Same as the unswapped combiner but argument order is reversed: source's current value first, new
 * value second.
 */
class LiveDataCombineSwappedLambda(
    private val target: z_2<Any?>,
    private val combiner: (Any?, Any?) -> Any?,
    private val source: a0_2<Any?>
) : Function1<Any?, Unit> {
    override fun invoke(it: Any?) = target.k(combiner(source.d(), it))
}
