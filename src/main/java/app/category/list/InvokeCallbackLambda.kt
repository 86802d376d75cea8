/*
 * A no-argument action object that forwards each invocation to onClick.
 */
package app.category.list

class InvokeCallbackLambda(
    private val onClick: () -> Unit
) : () -> Unit {
    override fun invoke() {
        onClick()
    }
}
