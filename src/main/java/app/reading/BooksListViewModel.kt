/*
 * Adapts target to RxJava. accept forwards each value to a function target, and apply stores the
 * second JSON in a popup target, loads its items and returns the first JSON.
 */
package app.reading

import com.google.gson.JsonElement

class BooksListViewModel(val target: Any) : io.reactivex.functions.Consumer<Any>, io.reactivex.functions.BiFunction<Any, Any, Any> {
    override fun accept(t: Any) {
        @Suppress("UNCHECKED_CAST")
        (target as (Any?) -> Unit).invoke(t)
    }

    override fun apply(t1: Any, t2: Any): Any {
        val element = t1 as JsonElement
        val data = t2 as JsonElement
        with(target as SmartPopupWindow) {
            this.jsonData = data
            loadPageItems(element.asJsonObject["collections"].asJsonArray, data)
        }

        return element
    }
}
