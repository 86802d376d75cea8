/*
 * Wraps a lambda that must implement Function1: accept runs it and ignores the result, while apply
 * returns its result cast to List, failing on anything else.
 */
package app.services.resources

import app.accounts.list.invokeChecked
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import kotlin.jvm.internal.Lambda

// Adapts a function so it can serve both as a consumer and as a list mapping callback
class ResultMapper(lambda: Lambda<*>) : Consumer<Any>, Function<Any, List<*>> {

    @Suppress("UNCHECKED_CAST")
    val function: Function1<Any?, Any?> = lambda as Function1<Any?, Any?>

    override fun accept(o: Any) {
        function.invoke(o)
    }

    override fun apply(o: Any): List<*> {
        return function.invokeChecked("\$tmp0", o, "p0", o) as List<*>
    }

}
