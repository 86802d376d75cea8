/*
 * Adapts a no-argument callback to Function0, calling it once per invoke.
 */
package app.category.list


internal class ButtonActionLambda(
    private val callback: () -> Unit
) : Function0<Unit> {
    override fun invoke() {
        callback()
    }
}
