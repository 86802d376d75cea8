/*
 * Adapts target for RxJava steps by tag. Tags 0, 1 and 3 call it as a lambda and cast the result
 * to a List, an ObservableSource or a MaybeSource. Any other tag, including 2, treats target as a
 * service and parses the incoming JSON element into a comment thread.
 */
package app.catalog.load

import io.reactivex.MaybeSource as MaybeResult
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function as Function2
import io.reactivex.ObservableSource as ObservableResult
import articles2.CommentThread
import com.google.gson.JsonElement
import com.evsanor.pressreader.android.core.Service

class JsonElementMapper(
    private val tag: Int,
    private val target: Any
) : Consumer<Any?>, Function2<Any?, Any?> {

    override fun accept(value: Any?) {
        (target as Function1<Any?, Any?>).invoke(value)
    }

    override fun apply(t: Any): Any? {
        when (tag) {
            0 -> return (target as Function1<Any?, Any?>).invoke(t) as List<*>
            1 -> return (target as (Any?) -> Any).invoke(t) as ObservableResult<Any>
            3 -> return (target as Function1<Any?, Any?>).invoke(t) as MaybeResult<Any?>
            else -> {
                // The element must be a JSON object, and a new thread model is filled on each
                // call.
                val element = t as JsonElement
                val threadModel = CommentThread()
                val threadJson = element.asJsonObject
                threadModel.parse(target as Service, threadJson)
                return threadModel
            }
        }
    }
}
