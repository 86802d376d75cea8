package cyvevan.ui

class IgnoreErrorHandler : fx.i {
    /**
     * Every Throwable is mapped to the same constant result, so the error does not propagate.
     */
    override fun apply(t: Any?): Any {
        t as Throwable
        return ey.c0.b
    }
}
