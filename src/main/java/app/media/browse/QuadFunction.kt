/*
 * Adapts a Kotlin four-argument function to RxJava's Function4, calling it with the four values
 * and returning Unit.
 */
package app.media.browse

class QuadFunction(
    function: Function4<Any, Any, Any, Any, Unit>
) : io.reactivex.functions.Function4<Any, Any, Any, Any, Unit> {
    @JvmField
    val function: Function4<Any, Any, Any, Any, Unit> = function

    override fun apply(p0: Any, p1: Any, p2: Any, p3: Any) {
        function.invoke(p0, p1, p2, p3)
    }
}
