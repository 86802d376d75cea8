package app.category.list

import kotlin.jvm.functions.Function0

/**
 * Wraps a callback as a plain Function0 and forwards each call unchanged.
 */
internal class ButtonActionLambda(
    private val callback: () -> Unit
) : Function0<Unit> {
    override fun invoke() {
        callback()
    }
}
