/*
 * Runs one of two actions chosen by switchId. For 0 it treats the item as a Throwable, logs it and
 * hides an AddCommentView's upload progress. Any other value passes the item to a function held as
 * target.
 */
package app.comments

import android.view.View
import com.evsanor.pressreader.android.reading.nativeflow.comments.AddCommentView

class DispatchingConsumer(
    val switchId: Int,
    val target: Any
) : io.reactivex.functions.Consumer<Any?> {

    override fun accept(o: Any?) {
        when (switchId) {
            0 -> {
                val error = o as Throwable
                val view = target as AddCommentView
                timber.log.Timber.e(error)
                view.uploadProgress.visibility = View.GONE
            }

            else -> (target as (Any?) -> Any?).invoke(o)
        }
    }
}
