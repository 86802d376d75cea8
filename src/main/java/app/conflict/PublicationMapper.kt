/*
 * Wraps a Kotlin function as an RxJava Function or Consumer; kind decides which result type apply
 * checks for.
 */
package app.conflict

import io.reactivex.ObservableSource
import com.evsanor.pressreader.android.core.Service
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function

class PublicationMapper(
    val kind: Int,
    val function: Function1<Any?, *>
) : Function<Any, Any>, Consumer<Any> {
    /**
     * Kind 0 expects an ObservableSource result; any other kind expects a Service.
     */
    override fun apply(t: Any): Any {
        return if ((kind == 0)) function.invoke(t) as ObservableSource<*> else function.invoke(
            t
        ) as Service
    }

    override fun accept(t: Any) {
        // The function's return value is discarded in the Consumer role.
        function.invoke(t)
    }
}
