/*
 * Turns one argument into work chosen by kind. For kind 0, a MyLibraryBook is looked up with
 * observeIssue, the result is mapped through a BookActionLambda that deletes the item, and
 * IgnoreErrorLambda handles errors. Any other library item gets a Single that deletes it directly.
 * Other kinds invoke the owner's a on the argument and return Unit.
 */
package app.factories

import app.catalog.load.RxLambdaAdapter
import app.catalog.load.ServiceMapper2
import app.library.LibraryItem
import book.MyLibraryBook
import io.reactivex.internal.operators.single.SingleFromCallable
import io.reactivex.internal.operators.single.SingleMap
import io.reactivex.internal.operators.single.SingleResumeNext
import r2.e_2
import r2.w_2

class ResolveBookLambda(private val kind: Int, private val owner: Any) : (Any) -> Any {
    override fun invoke(p1: Any): Any {
        when (kind) {
            0 -> {
                val item = p1 as LibraryItem
                // Only MyLibraryBook items need the issue lookup before deletion.
                return if (item is MyLibraryBook) {

                    val x = (owner as BookRepositoryHolder)
                            .booksRepository
                            .observeIssue(item)

                    val action = BookActionLambda(0, item)
                    SingleResumeNext(
                            SingleMap(x, RxLambdaAdapter(2, action)),
                            ServiceMapper2(2, IgnoreErrorLambda.INSTANCE)
                    )

                } else SingleFromCallable(RemoveItemTask(item))
            }
            else -> {
                val x = (owner as e_2).a.invoke()
                x.h(
                        w_2(x, "animateContentSize"),
                        p1
                )
                return Unit
            }
        }
    }
}
