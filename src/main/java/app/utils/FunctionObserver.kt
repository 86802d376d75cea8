/*
 * Adapts a plain function into a LiveData Observer whose identity is the wrapped function.
 */
package app.utils

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

class FunctionObserver(private val f : (Any?) -> Any?) : Observer<Any?>, FunctionAdapter {
    override fun onChanged(value: Any?) {
        f.invoke(value)
    }

    /**
     * Two wrappers of the same lambda compare equal, and hashCode agrees with this.
     */
    override fun equals(other: Any?): Boolean =
        other is Observer<*> && other is FunctionAdapter && f == other.getFunctionDelegate()

    override fun getFunctionDelegate(): Function<*> = f

    override fun hashCode(): Int = f.hashCode()
}
