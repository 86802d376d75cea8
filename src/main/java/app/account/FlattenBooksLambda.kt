/*
 * Turns a list into an Observable that emits its elements one at a time in list order.
 */
package app.account

internal object FlattenBooksLambda : (List<Any?>) -> io.reactivex.Observable<Any?> {
    override fun invoke(activeBooksProducts: List<Any?>): io.reactivex.Observable<Any?> {
        return io.reactivex.Observable.fromIterable(activeBooksProducts)
    }
}
