/*
 * Stateless singleton no-argument callback that does nothing when invoked.
 */
package app.ads.views

object FailNoOpAction : () -> Unit {
    override fun invoke() = Unit
}
