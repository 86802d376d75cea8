package app.media.browse

/**
 * Forwards all four arguments unchanged to the given callback.
 */
class QuadFunction(
    function: FourArgCallback
) : fx.g_2<Any, Any, Any, Any, Unit> {
    @JvmField
    val function: Function4<Any, Any, Any, Any, Unit> = function

    override fun a(p0: Any, p1: Any, p2: Any, p3: Any) {
        function.invoke(p0, p1, p2, p3)
    }
}
