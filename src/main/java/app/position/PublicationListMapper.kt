/*
 * Turns a catalog search response into publications. A response that is not an object with an
 * items array yields an empty list, and non-object items are skipped. Each object goes through
 * PublicationMapper, and its null results are dropped.
 */
package app.position

import catalog2.Publication
import com.google.gson.JsonElement

class PublicationListMapper(
    private val catalog: PublicationRepository
) : (JsonElement) -> List<Publication> {

    override fun invoke(result: JsonElement) = catalog.run {
        // One mapper is built per response and reused for every item.
        val mapper = PublicationMapper(this)
        if (!result.isJsonObject) return@run emptyList()

        val data = result.asJsonObject
        if (!data.has("items")) return@run emptyList()

        val items = data["items"]
        if (!items.isJsonArray) return@run emptyList()

        val array = items.asJsonArray

        mutableListOf<Publication>().apply {
            array.forEach {
                if (it.isJsonObject) {
                    mapper(it.asJsonObject)?.also { publication -> add(publication) }
                }
            }
        }
    }
}
