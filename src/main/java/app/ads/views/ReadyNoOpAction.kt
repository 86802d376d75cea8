/*
 * Stateless singleton no-argument callback whose invoke simply returns Unit.
 */
package app.ads.views

object ReadyNoOpAction : () -> Unit {
    override fun invoke() = Unit
}
