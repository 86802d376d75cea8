/*
 * Handles an Rx value by kind. Kind 0 treats the value as a Throwable that belongs to an
 * ArticlePreviewState. It logs the error, shows a network error toast, then clears and refreshes
 * the state and runs its callbacks. Any other kind passes the value to target, which must be a
 * one-argument function.
 */
package app.collectiondialog

import android.widget.Toast
import com.evsanor.theborneopost.android.R
import app.di5.AppRoot
import io.reactivex.functions.Consumer
import app.logging.Logger2

class ResultConsumer(
    val kind: Int,
    val target: Any?,
) : Consumer<Any?> {

    override fun accept(value: Any?) {
        when (kind) {
            0 -> {
                val error = value as Throwable
                val state = target as ArticlePreviewState
                Logger2.log(error)
                Toast.makeText(
                    AppRoot.getInstance().context,
                    AppRoot.getInstance().context.getString(R.string.error_network_error),
                    Toast.LENGTH_SHORT
                ).show()
                // clear() runs with clearing set to true, and refresh() runs with it false.
                state.clearing = true
                state.clear()
                state.clearing = false
                state.refresh()
                state.clearing = false
                // the pending callback runs only once
                val pending = state.pendingCallback
                if (pending != null) {
                    state.pendingCallback = null
                    pending.run()
                }
                // Unlike the pending callback, completionCallback stays set. It runs after the
                // pending one on every error.
                state.completionCallback?.run()
            }
            else -> (target as (Any?) -> Unit).invoke(value)
        }
    }

}
