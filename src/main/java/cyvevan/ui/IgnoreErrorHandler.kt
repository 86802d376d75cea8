package cyvevan.ui

class IgnoreErrorHandler : io.reactivex.functions.Function<Any?, Any> {
    /**
     * Every Throwable is mapped to the same constant result, so the error does not propagate.
     */
    override fun apply(t: Any): Any {
        t as Throwable
        return emptyList<Any>()
    }
}
