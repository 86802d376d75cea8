/*
 * Lets one target serve two RxJava roles. The one-argument apply treats it as a BaseFeed and
 * prepares the item list. The two-argument apply calls it as a function whose result must be a
 * Boolean.
 */
package app.trial

import app.articles.BaseFeed
import app.catalog.items.ListItem
import kotlin.jvm.functions.Function2

class BiFunctionAdapter(
    private val target: Any
) : io.reactivex.functions.BiFunction<Any, Any, Any>, io.reactivex.functions.Function<Any, Any> {
    @Suppress("UNCHECKED_CAST")
    override fun apply(o: Any): Any = (target as BaseFeed).prepareItems(o as List<ListItem>)

    override fun apply(o: Any, o1: Any): Any {
        @Suppress("UNCHECKED_CAST")
        return (target as Function2<Any?, Any?, Any?>).invoke(o, o1) as Boolean
    }
}
