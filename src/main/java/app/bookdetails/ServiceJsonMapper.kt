/*
 * Acts either as a consumer that forwards each value to the wrapped function, or as a mapper. In
 * mapper mode it either applies the wrapped function or builds a new comment thread from a JSON
 * object for the service held as payload.
 */
package app.bookdetails

import com.google.gson.JsonElement
import com.evsanor.pressreader.android.core.Service
import articles2.CommentThread
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function

class ServiceJsonMapper(
    private val kind: Int,
    private val payload: Any
) : Consumer<Any?>, Function<Any, Any> {
    override fun accept(t: Any?) {
        @Suppress("UNCHECKED_CAST")
        (payload as Function1<Any?, Any?>)(t)
    }

    // Kind 2 applies the wrapped mapper; any other kind parses a comment thread for the service
    override fun apply(t: Any): Any {
        if (kind == 2) {
            @Suppress("UNCHECKED_CAST")
            return (payload as Function1<Any, Any>)(t)
        }
        val data = t as JsonElement
        val thread = CommentThread()
        // The input must be a JSON object, since asJsonObject throws for any other element.
        thread.parse(payload as Service, data.asJsonObject)
        return thread
    }
}
