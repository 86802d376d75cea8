/*
 * Wraps a target as an RxJava Consumer and a Saveable. accept calls target as a one-argument
 * function. save casts target to SavedStateHolder and forwards to its delegate.
 */
package app.catalog3

import android.os.Bundle
import ee.SavedStateHolder
import ge.Saveable

class ConsumerAdapter(private val kind: Int, private val target: Any) : io.reactivex.functions.Consumer<Any?>, Saveable {
    override fun accept(arg: Any?) {
        // Both branches do the same, so kind does not change behaviour.
        when (kind) {
            0 -> {
                @Suppress("UNCHECKED_CAST")
                val cb = target as (Any?) -> Any?
                cb(arg)
            }
            else -> {
                @Suppress("UNCHECKED_CAST")
                val cb = target as (Any?) -> Any?
                cb(arg)
            }
        }
    }

    override fun save(arg: Bundle?) = (target as SavedStateHolder).delegate.save(arg)
}
