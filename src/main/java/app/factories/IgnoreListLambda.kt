/*
 * Discards any list it receives, shared as INSTANCE.
 */
package app.factories

class IgnoreListLambda : (List<Any>) -> Unit {
    public override fun invoke(it: List<Any>) { }

    companion object {
        val INSTANCE: IgnoreListLambda = IgnoreListLambda()
    }
}
