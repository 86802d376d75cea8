package app.callbacks2

import app.catalog3.CatalogLoader
import io.reactivex.functions.Consumer

// Forwards each value to the target; kind selects how the target is called.
@Suppress("UNCHECKED_CAST")
class ConsumerAdapter(private val kind: Int, private val target: Any) : Consumer<Any> {
    override fun accept(t: Any) {
        // Any kind other than 0 or 1 treats the target as a CatalogLoader; a target of another
        // type throws ClassCastException.
        when (kind) {
            0 -> (target as (Any) -> Unit).invoke(t)
            1 -> (target as (Any) -> Unit).invoke(t)
            else -> (target as CatalogLoader).saveTorteNex(t as List<Nothing>)
        }
    }
}
