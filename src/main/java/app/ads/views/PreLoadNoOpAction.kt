/*
 * Stateless singleton no-argument callback whose invoke does nothing at all.
 */
package app.ads.views

object PreLoadNoOpAction: () -> Unit {
    override fun invoke() = Unit
}
