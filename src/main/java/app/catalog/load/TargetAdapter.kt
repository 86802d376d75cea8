package app.catalog.load

/**
 * Adapts one target to several callback interfaces; each method casts target to the type it needs
 * and fails if it is something else.
 */
class TargetAdapter(val target: Any) : io.reactivex.functions.Consumer<Any?>, io.reactivex.functions.Function<Any?, Any?>, fa.a_2.a_3<Any?> {
    override fun apply(p0: Any): Any? {
        return (target as Function1<Any?, Any?>).invoke(p0)
    }

    override fun accept(p0: Any?) {
        (target as Function1<Any?, Any?>).invoke(p0)
    }

    override fun a(): Any? {
        val initializer = target as da.t_2
        val it = initializer.b.L().iterator()
        while (it.hasNext()) {
            val context = it.next()
            // Each element returned by L() is passed to c.b with 1.
            initializer.c.b(context, 1)
        }
        return null
    }
}
