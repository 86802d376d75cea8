/*
 * Shared no-argument handler that does nothing when invoked. It fills callback slots where no
 * action is wanted.
 */
package app.category.list

object NoOpLambda : Function0<Unit> {
    override fun invoke() {
    }
}
