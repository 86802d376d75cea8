/*
 * Stateless singleton callback that ignores both Int arguments and returns Unit.
 */
package app.ads.views

object IntPairNoOpCallback : (Int, Int) -> Unit {
    override fun invoke(p1: Int, p2: Int) =  Unit
}
