package app.utils

import androidx.lifecycle.b0_2
import kotlin.jvm.internal.FunctionAdapter

class FunctionObserver(private val f : (Any?) -> Any?) : b0_2<Any?>, FunctionAdapter {
    override fun c(t: Any?) {
        f.invoke(t)
    }

    /**
     * Two observers are equal when they wrap the same function, so removing by an equal wrapper
     * finds the registered one.
     */
    override fun equals(other: Any?): Boolean =
        other is b0_2<*> && other is FunctionAdapter && f == other.getFunctionDelegate()

    override fun getFunctionDelegate(): Function<*> = f

    override fun hashCode(): Int = f.hashCode()
}
