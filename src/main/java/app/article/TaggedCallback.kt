/*
 * Wraps a target object so it can serve as an RxJava consumer or mapping function: for any kind,
 * accept casts target to a one-argument lambda and passes the value to it, while apply logs the
 * incoming Throwable and returns the Uri built from target.
 */
package app.article

import android.net.Uri
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import app.logging.Logger2

class TaggedCallback(
    val kind: Int,
    val target: Any,
) : Consumer<Any>,
    Function<Any, Any> {

    override fun accept(t: Any) {
        when (kind) {
            0 -> {
                @Suppress("UNCHECKED_CAST")
                val c = target as (Any) -> Unit
                c.invoke(t)
            }

            else -> {
                @Suppress("UNCHECKED_CAST")
                val c = target as (Any) -> Unit
                c.invoke(t)
            }
        }
    }

    override fun apply(upstream: Any): Any {
        val e = upstream as Throwable
        val c = target as Uri.Builder
        Logger2.error(e)
        return c.build()
    }
}
