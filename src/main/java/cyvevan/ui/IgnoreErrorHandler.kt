/*
 * RxJava error mapper that swallows any Throwable and substitutes an empty list.
 */
package cyvevan.ui

class IgnoreErrorHandler : io.reactivex.functions.Function<Throwable, List<Nothing>> {
    override fun apply(t: Throwable): List<Nothing> {
        return emptyList()
    }
}
