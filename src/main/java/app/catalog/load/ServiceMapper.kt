/*
 * Passes values to a lambda as an RxJava consumer, or maps them through it, casting the result to
 * a Service for tag 1 and to Unit for any other tag.
 */
package app.catalog.load

import io.reactivex.functions.Consumer
import io.reactivex.functions.Function as Function2
import com.evsanor.pressreader.android.core.Service

class ServiceMapper(
    private val tag: Int,
    private val target: (Any?) -> Any?
) : Consumer<Any?>, Function2<Any?, Any?> {

    override fun accept(t: Any?) {
        target.invoke(t)
    }

    override fun apply(t: Any): Any? {
        when (tag) {
            1 -> return target.invoke(t) as Service
            else -> return target.invoke(t) as Unit
        }
    }
}
