/*
 * Adapts a captured parent to RxJava. accept casts it to a one-argument function and forwards each
 * item. apply casts the same parent to a set of service IDs and maps each ID to the collection
 * items parsed from the JSON result at the same index.
 */
package app.handlers

import com.google.gson.JsonElement
import articles2.CollectionItem
import java.io.Serializable
import java.util.HashMap
import java.util.HashSet

class CollectionsMapper(type: Int, parent: Serializable) : io.reactivex.functions.Consumer<Any?>, io.reactivex.functions.Function<Array<Any?>, Map<String, Set<CollectionItem>>> {
    private val mParent = parent
    private val mType = type

    @Throws(Exception::class)
    override fun accept(o: Any?) {
        (mParent as (Any?) -> Unit).invoke(o)
    }

    @Throws(Exception::class)
    override fun apply(result: Array<Any?>): Map<String, Set<CollectionItem>> {
        val servicesIds = mParent as Set<String>
        val map: MutableMap<String, Set<CollectionItem>> = HashMap(servicesIds.size)
        var i = 0
        for (serviceId in servicesIds) {
            // IDs and results pair by position in the set's iteration order, so the array needs
            // one entry per ID; e.g. three IDs read result[0] to result[2].
            val res = result[i] as JsonElement
            i++
            val collectionsArray = res.asJsonObject["collections"].asJsonArray
            val collections: MutableSet<CollectionItem> = HashSet(collectionsArray.size())
            for (j in 0 until collectionsArray.size()) {
                val gsonCollectionItem = collectionsArray[j].asJsonObject
                collections.add(CollectionItem(gsonCollectionItem))
            }
            map[serviceId] = collections
        }
        return map
    }
}
