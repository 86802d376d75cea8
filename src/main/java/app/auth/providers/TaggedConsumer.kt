/*
 * Dispatches on tag. Tags 0, 1 and 2 each call target as a one-argument function with v, while any
 * other tag treats v as a Throwable, logs it and shows the error state of a BaseCommentsThreadView
 * target.
 */
package app.auth.providers

import com.evsanor.pressreader.android.reading.nativeflow.comments.BaseCommentsThreadView
import app.logging.Logger2

class TaggedConsumer(val tag: Int, val target: Any) : io.reactivex.functions.Consumer<Any> {
    override fun accept(v: Any) {
        val c = target
        when (tag) {
            0 -> { val g = c as (Any) -> Any?; g(v) }
            1 -> { val g = c as (Any) -> Any?; g(v) }
            2 -> { val g = c as (Any) -> Any?; g(v) }
            else -> { val e = v as Throwable; val view = c as BaseCommentsThreadView; Logger2.logError(e); view.showError() }
        }
    }
}
