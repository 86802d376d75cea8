/*
 * Error handler that accepts any Throwable and does nothing with it.
 */
package app.feed

object IgnoreErrorLambda : (Throwable) -> Unit {
    override fun invoke(p0: Throwable)  = Unit
}
