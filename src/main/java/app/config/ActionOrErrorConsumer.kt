/*
 * Routes an RxJava emission by kind: kinds 0 and 1 pass the value to a stored function, and any
 * other kind treats it as a Throwable for a BookmarkEditDialog.
 */
package app.config

import app.collections.BookmarkEditDialog
import io.reactivex.functions.Consumer

class ActionOrErrorConsumer(private val kind: Int, private val target: Any) : Consumer<Any> {

    override fun accept(value: Any) {
        when (kind) {
            0 -> @Suppress("UNCHECKED_CAST") (target as ((Any) -> Unit)).invoke(value)
            1 -> @Suppress("UNCHECKED_CAST") (target as ((Any) -> Unit)).invoke(value)
            else -> {
                // The cast fails with ClassCastException if a non-Throwable arrives here.
                val error = value as Throwable
                (target as BookmarkEditDialog).showError(error)
            }
        }
    }
}
